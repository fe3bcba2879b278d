/*
 * Builds an ongoing notification with up to four tappable buttons taken from the model's persist
 * list, plus a close icon and a default tap area. Each button fills one fixed slot of the layout
 * with its text, icon and click intent. buildNotification returns null unless the list has at
 * least one button. It uses one RemoteViews for both the collapsed and the expanded content.
 */
package app.notification.banner

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import app.notification.utils.ActionStyleChecker
import app.res.core.DrawableRes
import app.res.core.IdRes
import app.res.core.LayoutRes

import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.PersistentButton

internal class PersistentNotification(context: Context, baseNotificationModel: BaseNotificationModel) : BaseNotificationBuilder(context, baseNotificationModel) {

    /**
     * Index i in textIds, imageIds and containerIds belongs to the same slot. The loop bound uses
     * containerIds.size, so the other two arrays must hold at least as many entries.
     */
    private val textIds = arrayOf(IdRes.tvPersistentTitle1, IdRes.tvPersistentTitle2, IdRes.tvPersistentTitle3, IdRes.tvPersistentTitle4)
    private val imageIds = arrayOf(IdRes.ivPersistentIcon1, IdRes.ivPersistentIcon2, IdRes.ivPersistentIcon3, IdRes.ivPersistentIcon4)
    private val containerIds = arrayOf(IdRes.persistentItem1, IdRes.persistentItem2, IdRes.persistentItem3, IdRes.persistentItem4)

    private fun createBlankIntent(): PendingIntent {
        val blankIntent = intentFactory.createBaseIntent(context, baseNotificationModel)
        blankIntent.action = "com.evlatia.notification.action_notification_blank"
        return intentFactory.createPendingIntent(context, blankIntent, notificationId)
    }

    private fun persistentClickIntent(button: PersistentButton, slot: Int): PendingIntent {
        val clickIntent = intentFactory.createBaseIntent(context, baseNotificationModel)
        clickIntent.action = "com.evlatia.notification.ACTION_PERSISTENT_CLICK"
        clickIntent.putExtra("persistent_data", button)
        // The request code folds the slot into the id. With notificationId 7, slot 2 gives 72 and
        // the default item at slot 0 gives 70, so each slot gets its own request code while all
        // slots share one action.
        return intentFactory.createPendingIntent(context, clickIntent, notificationId * 10 + slot)
    }

    private fun cancelPersistentIntent(): PendingIntent {
        val cancelIntent = intentFactory.createBaseIntent(context, baseNotificationModel)
        cancelIntent.action = "com.evlatia.notification.ACTION_CANCEL_PERSISTENT"
        return intentFactory.createPendingIntent(context, cancelIntent, notificationId)
    }

    private fun buildPersistentViews(): RemoteViews {
        val views = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) RemoteViews(context.packageName, LayoutRes.layoutPersistentQ) else RemoteViews(context.packageName, LayoutRes.layoutPersistent)
        val buttons = baseNotificationModel.persist
        views.setOnClickPendingIntent(IdRes.ivPersistentClose, cancelPersistentIntent())
        // The dark close icon is used only on Android 10 and later when ActionStyleChecker reports
        // dark mode. Every other case gets the regular icon.
        views.setImageViewResource(IdRes.ivPersistentClose, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActionStyleChecker.isDarkMode(context)) DrawableRes.icPersistentCloseDark else DrawableRes.icPersistentClose)
        // buildNotification calls this only with a non-empty list, so both checks pass on that
        // path.
        if (buttons != null) {
            if (buttons.isNotEmpty()) {
                for (i in 0 until minOf(buttons.size, containerIds.size)) {
                    val button = buttons[i]
                    // Only as many slots as there are buttons are filled. Buttons past the four
                    // slots are left out.
                    views.setViewVisibility(containerIds[i], View.VISIBLE)
                    views.setTextViewText(textIds[i], button.text)
                    views.setImageViewBitmap(imageIds[i], loadBitmap(button.icon))
                    views.setOnClickPendingIntent(containerIds[i], persistentClickIntent(button, i + 1))
                }
            }

            // The default tap area sends a button built here, carrying the model's persistentId
            // with isDismiss set. It uses slot 0, so its request code stays apart from those of
            // slots 1 to 4.
            val defaultButton = PersistentButton()
            defaultButton.id = baseNotificationModel.persistentId
            defaultButton.isDismiss = true
            views.setOnClickPendingIntent(IdRes.persistentDefaultItem, persistentClickIntent(defaultButton, 0))
        }

        return views
    }

    override fun buildNotification(): Notification? {
        val buttons = baseNotificationModel.persist
        if (buttons != null && buttons.isNotEmpty()) {
            val view = buildPersistentViews()
            // With ongoing set and auto-cancel off, the notification is not removed by a swipe or
            // a content tap. The close icon carries the cancel intent instead.
            return builder
                    .setCustomContentView(view)
                    .setCustomBigContentView(view)
                    .setContentTitle(baseNotificationModel.title)
                    .setSmallIcon(smallIcon)
                    .setContentIntent(createBlankIntent())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .build()
        }
        return null
    }
}
