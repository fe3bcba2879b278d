/*
 * Fetches the main image and every action button icon for an action-style notification, writing
 * the results back into the shared model in place. The media is downloaded at BIG_IMAGE size and
 * its path is copied into all five URL fields. Each icon is downloaded at ACTION_BUTTON_ICON size
 * and stored in iconPath. clearInvalidUrls runs last.
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel

class ActionButtonImageDownloader(baseNotificationModel: BaseNotificationModel) :
    BaseImageDownloader(baseNotificationModel) {
    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        var media = model.media
        if (media != null) {
            val imagePath = downloadImage(context, media.mediaUrl, NotificationImageSize.BIG_IMAGE)
            if (imagePath != null) {
                media.displayUrl = imagePath
                media.fallbackUrl = imagePath
                media.highQualityUrl = imagePath
                media.lowQualityUrl = imagePath
                media.mediumQualityUrl = imagePath
            }
        }

        // Buttons without an iconUrl are skipped, and a failed download leaves that button's
        // iconPath unchanged.
        model.actionBtn.forEach { button ->
            button.iconUrl?.let {
                val buttonIconUrl = downloadImage(context, it, NotificationImageSize.ACTION_BUTTON_ICON)
                buttonIconUrl?.let {
                    button.iconPath = it
                }
            }
        }
        clearInvalidUrls()
        return model
    }

    override suspend fun clearInvalidUrls() {
        var image = model.media
        if (image != null) {
            // A null mediaUrl keeps the media, while a prefix of "http" or "www" sets model.media
            // to null.
            if(image.mediaUrl!=null && image.mediaUrl!!.startsWith("http")){
                model.media = null
            }else if(image.mediaUrl!=null && image.mediaUrl!!.startsWith("www")){
                model.media = null
            }
        }
    }
}
