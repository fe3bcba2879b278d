package app.notification.banner

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.evlatia.notifications.model.BaseNotificationModel

/**
 * The General (text), Image (big picture) and Action (picture with buttons) styles.
 */
internal class ImageNotification(context: Context, baseNotificationModel: BaseNotificationModel) :
    BaseNotificationBuilder(context, baseNotificationModel) {

    override fun buildNotification(): Notification? {
        val model = baseNotificationModel
        val message = model.message?.let { NotificationCompat.BigTextStyle().bigText(it) }
        val media = model.media?.mediaUrl
        builder.setContentTitle(title)
            .setContentText(model.message)
            .setLargeIcon(loadBitmap(model.icon))
            .setStyle(if (media != null) NotificationCompat.BigPictureStyle().bigPicture(loadBitmap(media)) else message)
            .setContentIntent(clickIntent(ACTION_CLICK, null))
            .setDeleteIntent(clickIntent(ACTION_DISMISS, null))
        model.actionBtn.forEachIndexed { index, button ->
            builder.addAction(0, button.text, clickIntent(ACTION_BUTTON_CLICK, index))
        }
        return builder.build()
    }

    private fun clickIntent(action: String, buttonIndex: Int?) = intentFactory.createPendingIntent(
        context,
        intentFactory.createBaseIntent(context, baseNotificationModel).apply {
            this.action = action
            buttonIndex?.let { putExtra(EXTRA_BUTTON_INDEX, it) }
        },
        notificationId * 10 + (buttonIndex?.plus(1) ?: 0)
    )

    companion object {
        const val ACTION_CLICK = "com.evlatia.notification.ACTION_GENERAL_CLICK"
        const val ACTION_DISMISS = "com.evlatia.notification.ACTION_GENERAL_DISMISS"
        const val ACTION_BUTTON_CLICK = "com.evlatia.notification.ACTION_BUTTON_CLICK"
        const val EXTRA_BUTTON_INDEX = "button_index"
    }
}
