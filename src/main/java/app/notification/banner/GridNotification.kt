package app.notification.banner

import android.app.Notification
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.evlatia.kelontongapp.R
import com.evlatia.notifications.model.BaseNotificationModel

/**
 * Up to four images side by side; each opens its own link.
 */
internal class GridNotification(context: Context, baseNotificationModel: BaseNotificationModel) :
    BaseNotificationBuilder(context, baseNotificationModel) {

    private val cellIds = intArrayOf(R.id.gridImage1, R.id.gridImage2, R.id.gridImage3, R.id.gridImage4)

    override fun buildNotification(): Notification? {
        val cells = baseNotificationModel.grid
        if (cells.isEmpty()) return null
        val views = RemoteViews(context.packageName, R.layout.notification_grid)
        views.setTextViewText(R.id.gridTitle, title)
        cells.take(cellIds.size).forEachIndexed { index, grid ->
            views.setViewVisibility(cellIds[index], View.VISIBLE)
            views.setImageViewBitmap(cellIds[index], loadBitmap(grid.image))
            val intent = intentFactory.createBaseIntent(context, baseNotificationModel).apply {
                action = ACTION_GRID_CLICK
                putExtra(EXTRA_GRID, grid)
            }
            views.setOnClickPendingIntent(cellIds[index], intentFactory.createPendingIntent(context, intent, notificationId * 10 + index + 1))
        }
        return builder.setContentTitle(title)
            .setStyle(createStyle(requestCode))
            .setCustomBigContentView(views)
            .setContentIntent(
                intentFactory.createPendingIntent(
                    context,
                    intentFactory.createBaseIntent(context, baseNotificationModel).apply { action = ImageNotification.ACTION_CLICK },
                    notificationId * 10
                )
            )
            .build()
    }

    companion object {
        const val ACTION_GRID_CLICK = "com.evlatia.notification.ACTION_GRID_CLICK"
        const val EXTRA_GRID = "grid_data"
    }
}
