/*
 * Downloads every carousel item's image at CAROUSEL size and stores the local path in filePath.
 * Items whose filePath is still null are then removed, and if none remain the notification falls
 * back to the general type.
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.Carousel

class CarouselImageDownloader (
    baseNotificationModel: BaseNotificationModel
) : BaseImageDownloader(baseNotificationModel) {

    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        model.carousel.forEach { carousel ->
            carousel.imageUrl?.let {
                val imagePath = downloadImage(context,it, NotificationImageSize.CAROUSEL)
                if (imagePath != null) {
                    carousel.filePath = imagePath
                }
            }
        }

        clearInvalidUrls()
        return model
    }

    override suspend fun clearInvalidUrls() {
        // Collecting the items first and removing them afterwards avoids modifying model.carousel
        // while iterating over it.
        val list = ArrayList<Carousel>()
        for (carousel in model.carousel) {
            if (carousel.filePath == null) {
                list.add(carousel)
            }
        }

        model.carousel.removeAll(list)
        // For example, three items with all downloads failing leave an empty list, so the type
        // becomes "General".
        if (model.carousel.isEmpty()) {
            model.type = "General"
        }
    }
}
