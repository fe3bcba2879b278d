/*
 * Chooses the image downloader for a notification model. The companion `create` wraps the model in
 * a factory and asks it for a downloader. Expired models get null. A model flagged as action style
 * has its type overwritten to "Action" before the type string is matched, and unknown types also
 * give null. The downloader receives this same model object, so the type change carries through to
 * it.
 */
package app.notification.image

import app.notification.image.download.ActionButtonImageDownloader
import app.notification.image.download.BigBannerImageDownloader
import app.notification.image.download.CarouselImageDownloader
import app.notification.image.download.GeneralImageDownloader
import app.notification.image.download.GridImageDownloader
import app.notification.image.download.ImageNotificationImageDownloader
import app.notification.image.download.PersistentImageDownloader
import app.notification.image.download.ProductImageDownloader
import app.notification.image.download.VisualImageDownloader
import app.push.common.util.isActionStyle
import com.evlatia.notifications.model.BaseNotificationModel

class ImageDownloaderFactory(
    private val model: BaseNotificationModel
) {

    companion object {
        fun create(baseNotificationModel: BaseNotificationModel): BaseImageDownloader? {
            return ImageDownloaderFactory(baseNotificationModel).createDownloader()
        }
    }

    private fun createDownloader(): BaseImageDownloader? {
        // expired notifications get no downloader
        if (model.expireTime < System.currentTimeMillis()) {
            return null
        }

        // This writes to the caller's model, so the action style takes priority over whatever type
        // the model arrived with.
        if (model.isActionStyle) {
            model.type = "Action"
        }

        // Matching is exact and case-sensitive, so for example "banner" falls to else and yields
        // null.
        return when(model.type) {
            "General" -> GeneralImageDownloader(model)
            "Banner" -> BigBannerImageDownloader(model)
            "Product" -> ProductImageDownloader(model)
            "Image" -> ImageNotificationImageDownloader(model)
            "Persist" -> PersistentImageDownloader(model)
            "Carousel" -> CarouselImageDownloader(model)
            "Visual" -> VisualImageDownloader(model)
            "Grid" -> GridImageDownloader(model)
            "Action" -> ActionButtonImageDownloader(model)
            else -> null
        }
    }
}
