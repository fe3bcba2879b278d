package app.notification.banner

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import app.notification.utils.ActionStyleChecker
import app.notification.utils.ImageLoader
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.R
import com.evlatia.notifications.model.BaseNotificationModel

/**
 * The part every notification style shares: the builder on the model's channel, the images, and
 * the intents that come back to CMBroadcastReceiver.
 */
abstract class BaseNotificationBuilder(
    protected val context: Context,
    val baseNotificationModel: BaseNotificationModel
) : BitmapLoader {

    protected val intentFactory = NotificationIntentFactory
    protected val notificationId: Int
        get() = baseNotificationModel.notificationId
    protected val requestCode: Int
        get() = baseNotificationModel.notificationId
    protected val smallIcon: Int = R.drawable.ic_notification
    protected val title: CharSequence
        get() = ActionStyleChecker.getSpannedText(baseNotificationModel.title)
    protected val builder: NotificationCompat.Builder by lazy { createBuilder() }

    abstract fun buildNotification(): Notification?

    protected fun createBuilder(): NotificationCompat.Builder {
        val channelId = baseNotificationModel.channelName ?: KelontongMainApplication.CHANNEL_ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH))
            }
        }
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setAutoCancel(true)
            .setPriority(baseNotificationModel.priority)
            .setDefaults(
                (if (baseNotificationModel.isSound) NotificationCompat.DEFAULT_SOUND else 0) or
                    (if (baseNotificationModel.isVibration) NotificationCompat.DEFAULT_VIBRATE else 0)
            )
    }

    protected fun createGroupKey(id: Int): String = "${context.packageName}.notification.$id"

    protected fun createStyle(requestCode: Int): NotificationCompat.Style = NotificationCompat.DecoratedCustomViewStyle()

    /** A local image written by the downloaders, or the default image when there is none. */
    override fun loadBitmap(url: String?): Bitmap = ImageLoader.loadBitmap(url) ?: getDefaultBitmap()

    override fun getDefaultBitmap(): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_notification_large)

    override fun loadBitmapAsync(id: Int, callback: (Bitmap) -> Unit) {
        BitmapFactory.decodeResource(context.resources, id)?.let(callback)
    }
}
