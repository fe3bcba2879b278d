/*
 * Downloads the collapsed and expanded visual images one after the other, each at its own size,
 * and stores each non-null result in place of its URL. If either image still starts with "http" or
 * "www" afterwards, the notification is marked COMPLETED with type "Drop".
 */
package app.notification.image.download

import android.content.Context
import app.notification.image.BaseImageDownloader
import app.notification.image.NotificationImageSize
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationStatus

class VisualImageDownloader(baseNotificationModel: BaseNotificationModel) :
    BaseImageDownloader(baseNotificationModel) {

    override suspend fun downloadAndVerify(context: Context): BaseNotificationModel {
        val collapsed = model.visualCollapsedImg
        // A null collapsed image skips its download, and the expanded image is still handled.
        collapsed?.let {
            downloadImage(context, it, NotificationImageSize.VISUAL_COLLAPSED)?.let { path ->
                model.visualCollapsedImg = path
            }
        }

        val expanded = model.visualExpandedImg
        expanded?.let {
            downloadImage(context, it, NotificationImageSize.VISUAL_EXPANDED)?.let { path ->
                model.visualExpandedImg = path
            }
        }

        dropUrlVisuals()

        return model
    }

    protected suspend fun dropUrlVisuals() {
        val collapsed = model.visualCollapsedImg
        val expanded = model.visualExpandedImg

        // Both branches reach the same result, so the order does not matter. A null image never
        // counts as remote, so a model with both images null is kept.
        if (collapsed?.startsWith("http") == true || collapsed?.startsWith("www") == true) {
            model.notificationStatus = NotificationStatus.COMPLETED
            model.type = "Drop"
        } else {
            if (expanded?.startsWith("http") == true || expanded?.startsWith("www") == true) {
                model.notificationStatus = NotificationStatus.COMPLETED
                model.type = "Drop"
            }
        }
    }
}
