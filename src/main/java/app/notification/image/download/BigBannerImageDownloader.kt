/*
 * Handles banner notifications by downloading the single media image at BIG_IMAGE size. On
 * success, the local path is copied into all five URL fields of the media. Afterwards
 * clearInvalidUrls inspects mediaUrl and may remove the media from the model.
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel

class BigBannerImageDownloader(baseNotificationModel: BaseNotificationModel) :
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
        clearInvalidUrls()
        return model
    }

    override suspend fun clearInvalidUrls() {
        var image = model.media
        if (image != null) {
            if(image.mediaUrl!=null && ((image.mediaUrl!!.startsWith("http") ||
                        image.mediaUrl!!.startsWith("www")))){
                model.media = null
            }

        }
    }
}
