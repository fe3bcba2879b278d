/*
 * Keeps a local queue of tracking events and sends them to an event API, either one at a time or
 * in batches. saveEvent writes each event with the login id, device id, timestamp and app version,
 * then trims the table or sets an alarm based on its row count. sendRemainingEvent reads rows
 * through loadEvents, sends them, and removes only those the server accepted. sendSingleEvent
 * posts one event directly and, if that fails, queues it only when its name is in the push and
 * in-app event list. Remote config supplies the batch count and the row thresholds.
 */
package app.tracking

import android.content.Context
import android.net.ConnectivityManager
import app.core.config.AppConfig
import app.iris.analytics.AnalyticsEventNames
import app.iris.analytics.IrisAnalytics
import app.iris.session.IrisPreferences
import app.login.session.LoginSessionStore
import app.login.session.SessionRepository
import app.track.api.ApiFactory
import app.track.api.DimEventApi
import com.device.info.id.DeviceIdProvider
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.evlatia.iris.data.db.IrisDb
import com.evlatia.iris.data.db.dao.TrackingDao
import com.evlatia.iris.data.db.cache.TrackingEvent
import com.evlatia.iris.data.db.mapper.TrackingMapper
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrackingRepository(private val context: Context) {
    private val irisPreferences = IrisPreferences(context)
    private val userSession: SessionRepository = LoginSessionStore(context)
    private val irisDao: TrackingDao = IrisDb.getDatabase(context).trackingDao()
    /**
     * The API client is built by ApiFactory on first use, not when the repository is constructed.
     */
    private val lazyApi: DimEventApi by lazy { ApiFactory(context).create() }
    private val api: DimEventApi
        get() = lazyApi

    /**
     * These fallback values apply only when remoteConfig is null; otherwise the remote values are
     * used.
     */
    private val batchSendInterval: Long
        get() = remoteConfig?.getLong(KEY_BATCH_SEND_INTERVAL) ?: 5
    private val dbFlushInterval: Long
        get() = remoteConfig?.getLong(KEY_DB_FLUSH) ?: 5000
    private val dbSendLimit: Long
        get() = remoteConfig?.getLong(KEY_DB_SEND) ?: 400

    /**
     * A null active network counts as offline.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    val remoteConfig: FirebaseRemoteConfig?
        get() = Firebase.remoteConfig

    /**
     * Events that are not push or in-app events, and any null eventName, are dropped rather than
     * queued.
     */
    private suspend fun saveRealTimeCmData(eventName: String?, data: String?, session: String?) {
        try {
            if (eventName != null) {
                if (AnalyticsEventNames.pushAndInAppEvents.contains(eventName)) {
                    val result = TrackingMapper.reformatEvent(data, session)
                    saveEvent(result.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On error an empty list is returned, so sendRemainingEvent stops as if the queue were empty.
     */
    private fun loadEvents(limit: Int): List<TrackingEvent> {
        return try {
            irisDao.loadEvents(limit)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ArrayList()
        }
    }

    fun deleteEvents(data: List<TrackingEvent>) {
        try {
            irisDao.deleteEvents(data)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * The database work runs on the IO dispatcher. Any error is printed, and the event may be
     * lost.
     */
    suspend fun saveEvent(event: String) {
        withContext(Dispatchers.IO) {
            try {
                val userId = userSession.getLoginId()
                val deviceId = DeviceIdProvider.getDeviceId(context)
                val trackingEvent = TrackingEvent(
                    event,
                    userId,
                    deviceId,
                    Calendar.getInstance().timeInMillis,
                    AppConfig.VERSION_NAME
                )
                irisDao.insert(trackingEvent)
                val totalEvents = irisDao.getCount()
                // Flush a table that grew too large; otherwise schedule a send every fifth event
                if (totalEvents >= dbFlushInterval) {
                    irisDao.flush()
                } else if (totalEvents >= dbSendLimit && totalEvents % 5 == 0) {
                    IrisAnalytics.getInstance(context).setAlarm(true, true)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Returns -1 when Iris is disabled. Otherwise sends at most batchSendInterval batches of up to
     * limit rows. With limit 100 and the default of 5 batches, at most 500 events are sent.
     */
    suspend fun sendRemainingEvent(limit: Int): Int {
        if (!irisPreferences.isIrisEnabled) {
            return -1
        }
        var numberOfSentData = 0
        var failed = false
        for (index in 0 until batchSendInterval) {
            if (!isNetworkConnected()) {
                failed = true
                break
            }
            val events = loadEvents(limit)
            if (events.isEmpty()) {
                break
            }
            val trackingMapper = TrackingMapper()
            // Only the events returned by toPayload are deleted later, so these are the rows that
            // count as sent.
            val (payload, trackingEvents) = trackingMapper.toPayload(events)
            val json = ApiFactory.toRequestBody(payload)
            // The loop has no try, so an exception from this call reaches the caller, and any
            // counts from earlier batches are not returned.
            val response = api.sendDimEvents(json)
            if (response.isSuccessful && response.code() == 200) {
                deleteEvents(trackingEvents)
                numberOfSentData += trackingEvents.size
                // A short batch means the queue is drained. For example, batches of 100 and then
                // 40 give a result of 140 after two requests.
                if (trackingEvents.size < limit) {
                    break
                }
            } else {
                failed = true
                break
            }
        }
        // -1 means nothing was sent because the network or the request failed
        return if (numberOfSentData == 0 && failed) {
            -1
        } else {
            numberOfSentData
        }
    }

    suspend fun sendSingleEvent(
        data: String?,
        session: String?,
        eventName: String?
    ): Boolean {
        return try {
            val userId = userSession.getLoginId()
            val deviceId = DeviceIdProvider.getDeviceId(context)
            val trackingMapper = TrackingMapper()
            val json = ApiFactory
                .toRequestBody(trackingMapper.toEventPayload(data, session, userId, deviceId))
            val response = api.sendDimEvent(json)
            // Unlike the batch path, any successful status is accepted here, not only 200.
            if (response.isSuccessful) {
                true
            } else {
                saveRealTimeCmData(eventName, data, session)
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            saveRealTimeCmData(eventName, data, session)
            false
        }
    }

    companion object {
        private const val KEY_BATCH_SEND_INTERVAL = "android_main_app_line_iris_batch_send"

        private const val KEY_DB_FLUSH = "android_main_app_line_iris_db_flush"

        private const val KEY_DB_SEND = "android_main_app_line_iris_db_send"
    }
}
