package app.notification.banner

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.notification.common.NotificationTracker
import com.evlatia.notifications.model.BaseNotificationModel

internal object NotificationFactory {

    private fun cancelNotification(context: Context, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    private fun isChannelBlocked(context: Context, model: BaseNotificationModel): Boolean {
        try {
            val channelID = model.channelName
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = manager.getNotificationChannel(channelID)
            if (null != channel && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                return true
            }
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        }
        return false
    }

    fun createStyle(context: Context?, baseNotificationModel: BaseNotificationModel): BaseNotificationBuilder? {
        val context = context ?: return null
        if ("Silent" == baseNotificationModel.type) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isChannelBlocked(context, baseNotificationModel)) {
            return null
        }
        var bigTextStyle: BaseNotificationBuilder? = null
        val notificationStyle = baseNotificationModel.type ?: return null
        when (notificationStyle) {
            "Delete" -> {
                cancelNotification(context, baseNotificationModel.notificationId)
                NotificationTracker.track(context, "pushDeleted", baseNotificationModel)
                return null
            }
            "Carousel" -> {
                bigTextStyle = CarouselNotification(context.applicationContext, baseNotificationModel)
                return bigTextStyle
            }
            "Image" -> {
                bigTextStyle = ImageNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
                return bigTextStyle
            }
            "Drop" -> {
                cancelNotification(context, baseNotificationModel.notificationId)
                NotificationTracker.track(context, "pushCancelled", baseNotificationModel)
                return null
            }
            "Persist" -> {
                bigTextStyle = PersistentNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
                return bigTextStyle
            }
            "Product" -> {
                bigTextStyle = ProductNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
                return bigTextStyle
            }
            "Banner" -> {
                bigTextStyle = BannerNotificationBuilder(
                    context.applicationContext,
                    baseNotificationModel
                )
                return bigTextStyle
            }
            "General" -> {
                bigTextStyle = ImageNotification(
                    context.applicationContext,
                    baseNotificationModel
                )
                return bigTextStyle
            }
            "Grid" -> {
                bigTextStyle = GridNotification(context.applicationContext, baseNotificationModel)
                return bigTextStyle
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
