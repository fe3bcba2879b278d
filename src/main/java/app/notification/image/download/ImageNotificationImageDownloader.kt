/*
 * Downloads a notification's single media image at the big-image size and points every quality
 * variant of that media at the downloaded result. It then turns the notification into a "General"
 * one with no media if the fallback URL still looks remote. The check must run after the download,
 * because it reads fallbackUrl, which a successful download overwrites.
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel

class ImageNotificationImageDownloader(baseNotificationModel: BaseNotificationModel) :
    BaseImageDownloader(baseNotificationModel) {

    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        val currentMedia = model.media
        val imagePath = currentMedia?.let {
            downloadImage(context, it.mediaUrl, NotificationImageSize.BIG_IMAGE)
        }

        // A null download result leaves all five fields at their old remote values, which the
        // check below then catches.
        imagePath?.let { path ->
            currentMedia?.apply {
                highQualityUrl = path
                fallbackUrl = path
                lowQualityUrl = path
                displayUrl = path
                mediumQualityUrl = path
            }
        }

        clearInvalidImage()

        return model
    }

    /**
     * Falls back to a general notification without media
     * when the media still points to a remote URL.
     * */
    protected suspend fun clearInvalidImage() {
        val currentImage = model.media
        // Example: a fallbackUrl starting "https" matches "http" and drops the media; a null media
        // or a null fallbackUrl leaves the model unchanged.
        if (currentImage?.fallbackUrl?.startsWith("http") == true) {
            model.media = null
            model.type = "General"
        } else if (currentImage?.fallbackUrl?.startsWith("www") == true) {
            model.media = null
            model.type = "General"
        }
    }
}
