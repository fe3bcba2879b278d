/*
 * Downloads the icon of each persistent button not marked local and swaps in each non-null result.
 * Afterwards the whole notification becomes a completed "Drop" if any button's icon is null or
 * still starts with "http" or "www".
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationStatus

class PersistentImageDownloader(baseNotificationModel: BaseNotificationModel) :
    BaseImageDownloader(baseNotificationModel) {

    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        for (button in model.persist.orEmpty()) {
            if (!button.isLocalIcon) {
                // A null icon skips the download here but still drops the notification in
                // dropUrlButtons; a null download result keeps the remote URL.
                val url = button.icon ?: continue
                val image = downloadImage(
                    context,
                    url,
                    NotificationImageSize.ACTION_BUTTON_ICON
                ) ?: continue
                button.icon = image
            }
        }

        dropUrlButtons()
        return model
    }

    // Drops the notification when a button has no icon or still a remote one.
    protected suspend fun dropUrlButtons() {
        model.persist?.forEach {
            val url = it.icon
            // Local-icon buttons are checked too, so a local icon starting with "http" also drops
            // the notification.
            if (url == null || url.startsWith("http") || url.startsWith("www")) {
                model.notificationStatus = NotificationStatus.COMPLETED
                model.type = "Drop"
                // One offending button is enough, so the scan stops at the first match.
                return
            }
        }
    }
}
