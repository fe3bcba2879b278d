/*
 * Routes incoming push payloads, given as a Bundle or as an amplification JSON string, into a live
 * or an offline path according to the model's notification mode. Live payloads are either stored
 * as completed (Delete type or expired TTL) or get an optional image download, are posted to the
 * system notification manager, and are then stored. Offline payloads are only stored as pending,
 * or, for Delete, cancelled if active and removed. The notification database singleton is the
 * shared state, and onPushReceived and cancelNotification update rows that already exist.
 */
package app.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import app.notification.banner.NotificationFactory
import app.notification.common.NotificationTracker
import app.notification.common.PushPayloadParser
import app.notification.common.RemoteConfigStore
import app.notification.common.launchCatching
import notification.image.ImageDownloadManager
import com.evlatia.notifications.database.RoomNotificationDB as NotificationDatabase
import com.evlatia.notifications.model.AmplificationBaseNotificationModel
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationMode
import com.evlatia.notifications.model.NotificationStatus
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Coordinator for push notification lifecycle.
 *
 * Receives payloads, downloads images, renders notifications
 * and stores their state.
 */
class PushController(val context: Context) : CoroutineScope {
    /**
     * Lazy, so the config store is built only the first time the offline flag is read.
     */
    private val configStore by lazy { RemoteConfigStore(context) }
    /**
     * The context holds only the IO dispatcher and no Job, so nothing here cancels launched work.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    // --- Public entry points ---

    fun handleNotificationBundle(bundle: Bundle) {
        try {
            // A parse failure or any other exception thrown here is printed and the payload is
            // dropped.
            val model = PushPayloadParser.fromBundle(bundle)
            handleNotification(model)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleNotificationAmplification(payloadJson: String) {
        try {
            // Parsing runs inside the launched block, so its failures reach onError rather than
            // the surrounding catch.
            launchCatching(block = {
                val ampModel = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson(payloadJson, AmplificationBaseNotificationModel::class.java)
                val model = PushPayloadParser.fromAmplificationModel(ampModel)
                if (!isAmpNotificationValid(model.notificationId)) return@launchCatching

                model.isAmplification = true
                if (model.notificationMode != NotificationMode.OFFLINE) {
                    // Offline amplification payloads are not tracked as received at this point.
                    NotificationTracker.track(context, "pushReceived", model)
                }
                handleNotification(model)
            }, onError = { it.printStackTrace() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // --- Internal pipeline ---

    private fun handleNotification(model: BaseNotificationModel) {
        launchCatching(block = {
            if (model.notificationMode == NotificationMode.OFFLINE) {
                // With the flag off (default false) offline payloads are ignored entirely.
                if (isOfflinePushEnabled()) onOfflinePushPayloadReceived(model)
            } else {
                onLivePushPayloadReceived(model)
            }
        }, onError = { it.printStackTrace() })
    }

    /**
     * True only when no row with this id exists, so an amplification copy of an already known
     * notification is rejected.
     */
    private suspend fun isAmpNotificationValid(id: Int): Boolean =
        NotificationDatabase.getInstance(context).notificationDao().getById(id) == null

    /**
     * A missing row counts as not active.
     */
    private suspend fun isOfflineNotificationActive(id: Int): Boolean =
        NotificationDatabase.getInstance(context).notificationDao()
            .getById(id)?.let { it.notificationStatus == NotificationStatus.ACTIVE }
            ?: false

    private fun isOfflinePushEnabled(): Boolean =
        configStore.getBoolean("app_cm_offline_push_enabled", false)

    // --- Notification handling ---

    private suspend fun onLivePushPayloadReceived(model: BaseNotificationModel) {
        // A live Delete is passed to showNotification with COMPLETED status, then stored.
        if (model.type == "Delete") {
            model.notificationStatus = NotificationStatus.COMPLETED
            showNotification(model)
            NotificationDatabase.getInstance(context).insert(model)
            return
        }
        // TTL check: reject if current time is past end time
        if (model.ttl != 0L && model.endTime <= System.currentTimeMillis()) {
            model.notificationStatus = NotificationStatus.COMPLETED
            NotificationDatabase.getInstance(context).insert(model)
            return
        }

        // Download image and show notification
        val imageModel = ImageDownloadManager.download(context, model)
        // A null result from the download falls back to the original model for both display and
        // storage.
        if (imageModel != null) {
            showNotification(imageModel)
        } else {
            showNotification(model)
        }
        // A status set to COMPLETED elsewhere is kept; any other status becomes ACTIVE after
        // display.
        if (model.notificationStatus != NotificationStatus.COMPLETED) model.notificationStatus = NotificationStatus.ACTIVE

        // DB record
        if (imageModel != null) {
            NotificationDatabase.getInstance(context).insert(imageModel)
        } else {
            NotificationDatabase.getInstance(context).insert(model)
        }
    }

    private suspend fun onOfflinePushPayloadReceived(model: BaseNotificationModel) {
        if (model.type == "Delete") {
            // The DELETE status is what gets tracked; it changes to COMPLETED only if a stored
            // ACTIVE notification was cancelled.
            model.notificationStatus = NotificationStatus.DELETE
            NotificationTracker.track(context, "pushDeleted", model)
            if (isOfflineNotificationActive(model.notificationId)) {
                cancelNotification(model)
                model.notificationStatus = NotificationStatus.COMPLETED
            }
            // The row is deleted whether or not a notification was cancelled.
            NotificationDatabase.getInstance(context).notificationDao().delete(model)
        } else {
            // Offline payloads are stored as PENDING without being shown.
            model.notificationStatus = NotificationStatus.PENDING
            val downloaded = ImageDownloadManager.download(context, model) ?: model
            NotificationDatabase.getInstance(context).insert(downloaded)
        }
    }

    private fun showNotification(model: BaseNotificationModel) {
        try {
            val builder = NotificationFactory.createNotificationBuilder(context.applicationContext, model)
            if (builder != null) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // A null build result skips posting without an error.
                val notification = builder.buildNotification() ?: return
                // The notification id doubles as the system id, so cancelNotification with the
                // same id removes this notification.
                notificationManager.notify(builder.baseNotificationModel.notificationId, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // --- Public actions ---

    suspend fun onPushReceived(model: BaseNotificationModel) {
        NotificationTracker.track(context, "pushReceived", model)
        showNotification(model)
        model.notificationStatus = NotificationStatus.ACTIVE
        // Uses update rather than insert, so the row must already be stored, as offline payloads
        // are.
        NotificationDatabase.getInstance(context).update(model)
    }

    suspend fun cancelNotification(model: BaseNotificationModel) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(model.notificationId)
        // When called from the offline Delete path, this update is followed by deletion of the
        // same row.
        model.notificationStatus = NotificationStatus.COMPLETED
        NotificationDatabase.getInstance(context).update(model)
    }
}
