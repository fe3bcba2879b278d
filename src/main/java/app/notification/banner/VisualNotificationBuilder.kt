/*
 * Builds an image-only notification whose collapsed and expanded states are custom RemoteViews
 * layouts, each showing a bitmap loaded from the model. Tapping either image fires a PendingIntent
 * made from the same base intent and request code, differing only in its action string, so the
 * receiver can tell which state was tapped.
 */
package app.notification.banner

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.res.core.IdRes
import app.res.core.LayoutRes
import com.evlatia.notifications.model.BaseNotificationModel

class VisualNotificationBuilder(
    context: Context,
    baseNotificationModel: BaseNotificationModel
) : BaseNotificationBuilder(context, baseNotificationModel) {

    override fun buildNotification(): Notification {
        val builder = createBuilder().apply {
            setContentTitle(title)
            setStyle(createStyle(requestCode))
        }

        // Collapsed view
        val collapsedView = RemoteViews(context.applicationContext.packageName, LayoutRes.visualCollapsed)
        // Both bitmaps are loaded before either view is built, so loading is not interleaved with
        // the view setup.
        val collapsedBitmap = loadBitmap(baseNotificationModel.visualCollapsedImg)
        val expandedBitmap = loadBitmap(baseNotificationModel.visualExpandedImg)
        collapsedView.setImageViewBitmap(IdRes.collapsedImage, collapsedBitmap)
        collapsedView.setOnClickPendingIntent(
            IdRes.collapsedImage,
            buildCollapsedClickIntent()
        )
        builder.setCustomContentView(collapsedView)

        // Expanded view
        val expandedView = RemoteViews(context.applicationContext.packageName, LayoutRes.visualExpanded)
        expandedView.setImageViewBitmap(IdRes.expandedImage, expandedBitmap)
        expandedView.setOnClickPendingIntent(
            IdRes.expandedImage,
            buildExpandedClickIntent()
        )
        builder.setCustomBigContentView(expandedView)

        // The notification is only built here; posting it is left to the caller.
        return builder.build()
    }

    private fun buildCollapsedClickIntent(): PendingIntent {
        val intent = intentFactory.createBaseIntent(context, baseNotificationModel)
        // Android matches PendingIntents by their intent's action, not by extras, so with the
        // shared requestCode this distinct action keeps this intent from being merged with the
        // expanded-click one.
        intent.action = "com.evlatia.notification.action_visual_collapsed_click"
        return intentFactory.createPendingIntent(context, intent, requestCode)
    }

    private fun buildExpandedClickIntent(): PendingIntent {
        val intent = intentFactory.createBaseIntent(context, baseNotificationModel)
        intent.action = "com.evlatia.notification.action_visual_expanded_click"
        return intentFactory.createPendingIntent(context, intent, requestCode)
    }
}
