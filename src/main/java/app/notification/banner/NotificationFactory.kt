/*
 * Maps a notification model's type string to the builder that renders it, or to null when nothing
 * should be posted. A null context, the "Silent" type, a blocked channel on API 26 and later, a
 * null type or an unrecognised type all yield null. "Delete" and "Drop" also cancel the
 * notification already posted under the model's id and record a tracking event before returning
 * null. Every builder is given the application context, never the caller's context.
 */
package app.notification.banner

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.notification.common.NotificationTracker
import com.evlatia.notifications.model.BaseNotificationModel

internal object NotificationFactory {

    /**
     * Removes any notification this app posted under the given id; used by the "Delete" and "Drop"
     * types.
     */
    private fun cancelNotification(context: Context, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    /**
     * Treats a channel set to IMPORTANCE_NONE as blocked, since nothing posted to it is shown; a
     * missing channel counts as not blocked.
     */
    private fun isChannelBlocked(context: Context, model: BaseNotificationModel): Boolean {
        try {
            val channelId = model.channelName
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = manager.getNotificationChannel(channelId)
            if (null != channel && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                return true
            }
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        }
        return false
    }

    fun createNotificationBuilder(context: Context?, baseNotificationModel: BaseNotificationModel): BaseNotificationBuilder? {
        val context = context ?: return null
        // Checked before the channel lookup, so silent models never reach the NotificationManager.
        if ("Silent" == baseNotificationModel.type) {
            return null
        }
        // Notification channels exist only from Android O, so older devices skip the
        // blocked-channel check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isChannelBlocked(context, baseNotificationModel)) {
            return null
        }
        // "Silent" already returned above, so only a null type stops here.
        val notificationStyle = baseNotificationModel.type ?: return null
        when (notificationStyle) {
            "Delete" -> {
                cancelNotification(context, baseNotificationModel.notificationId)
                NotificationTracker.track(context, "pushDeleted", baseNotificationModel)
                return null
            }
            "Carousel" -> {
                return CarouselNotification(context.applicationContext, baseNotificationModel)
            }
            "Image" -> {
                return ImageNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
            }
            "Drop" -> {
                // Same as "Delete" except for the tracked event name, "pushCancelled".
                cancelNotification(context, baseNotificationModel.notificationId)
                NotificationTracker.track(context, "pushCancelled", baseNotificationModel)
                return null
            }
            "Persist" -> {
                return PersistentNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
            }
            "Product" -> {
                return ProductNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
            }
            "Banner" -> {
                return BannerNotificationBuilder(
                    context.applicationContext,
                    baseNotificationModel
                )
            }
            "General" -> {
                // "General" and, below, "Action" reuse the same ImageNotification builder as
                // "Image".
                return ImageNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
            }
            "Grid" -> {
                return GridNotification(context.applicationContext, baseNotificationModel)
            }
            "Visual" -> return VisualNotificationBuilder(
                context.applicationContext,
                baseNotificationModel
            )
            "Action" -> return ImageNotification(
                context.applicationContext,
                baseNotificationModel
            )
            else -> return null
        }
    }
}
