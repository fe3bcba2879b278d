/*
 * Works through each product entry in turn and downloads its product image, its freeOngkirIcon and
 * the star review icon from ResIdsSecondary. Each non-null result replaces the matching field. If
 * any product image still starts with "http" or "www" afterwards, the whole notification becomes a
 * completed "Drop" and its product list is emptied.
 */
package app.notification.image.download

import android.content.Context
import app.res.core.ResIdsSecondary
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationStatus

class ProductImageDownloader(baseNotificationModel: BaseNotificationModel) :
    BaseImageDownloader(baseNotificationModel) {

    companion object {}

    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        for (productInfo in model.productInfo) {
            // Only the product image passes the extra argument 16 to downloadImage.
            val productImage = downloadImage(context, productInfo.productImage, NotificationImageSize.PRODUCT_IMAGE, 16)
            val freeOngkirIcon = downloadImage(
                context,
                productInfo.freeOngkirIcon,
                NotificationImageSize.FREE_ONGKIR
            )

            // The source is the same for every product, yet it is fetched again for each entry.
            val starReview = downloadImage(
                context,
                ResIdsSecondary.starReviewIcon,
                NotificationImageSize.STAR_REVIEW
            )

            // A null result keeps the previous value, so a failed product image stays remote and
            // triggers the drop below.
            productImage?.let {
                productInfo.productImage = it
            }

            freeOngkirIcon?.let {
                productInfo.freeOngkirIcon = it
            }

            starReview?.let {
                productInfo.reviewIcon = it
            }
        }
        dropUrlProducts()

        return model
    }

    protected suspend fun dropUrlProducts() {
        for (productInfo in model.productInfo) {
            val productImage = productInfo.productImage
            // Only productImage is checked, so a remote freeOngkirIcon or reviewIcon does not drop
            // the notification.
            if (productImage.startsWith("http") || productImage.startsWith("www")) {
                model.notificationStatus = NotificationStatus.COMPLETED
                model.type = "Drop"
                // Returning right after the clear means the loop never steps on through the
                // emptied list.
                model.productInfo.clear()
                return
            }
        }
    }
}
