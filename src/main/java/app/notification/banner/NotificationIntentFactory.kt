package app.notification.banner

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.notification.click.ParcelUtils
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.receiver.CMBroadcastReceiver

/**
 * Intents of the notification views, to CMBroadcastReceiver, each carrying the notification.
 */
object NotificationIntentFactory {
    const val EXTRA_MODEL = "notification_model"

    fun createBaseIntent(context: Context, model: BaseNotificationModel, isUpdate: Boolean = false): Intent {
        val wasUpdate = model.isUpdatingExisting
        model.isUpdatingExisting = isUpdate
        val bytes = ParcelUtils.toBytes(model)
        model.isUpdatingExisting = wasUpdate
        return Intent(context, CMBroadcastReceiver::class.java).putExtra(EXTRA_MODEL, bytes)
    }

    fun createPendingIntent(context: Context, intent: Intent, requestCode: Int): PendingIntent {
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or immutable)
    }

    fun readModel(intent: Intent): BaseNotificationModel? =
        intent.getByteArrayExtra(EXTRA_MODEL)?.let { BaseNotificationModel.CREATOR.createFromParcel(ParcelUtils.toParcel(it)) }
}
