/*
 * Records analytics events on an IO coroutine scope, either storing them through
 * TrackingRepository or sending them at once when the realtime remote config flag is on. A single
 * shared instance comes from getInstance. Each event map is serialized to JSON and mapped with the
 * session id. After a save, setAlarm loads the config from Firebase Remote Config if it has not
 * been loaded, then schedules IrisWorker. The enabled flag in IrisPreferences is written by
 * applyConfig and checked by saveEvent and sendEventNow.
 */
package app.iris.analytics

import android.content.Context
import com.evlatia.kelontongapp.printer.util.JsonUtil
import app.iris.config.Configuration
import app.iris.session.IrisPreferences
import app.iris.session.IrisSessionReader
import app.tracking.TrackingRepository
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.evlatia.iris.data.db.converter.ConfigParser
import com.evlatia.iris.data.db.mapper.EventMapper
import com.evlatia.iris.worker.IrisWorker
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IrisAnalytics(val context: Context) : IrisApi, CoroutineScope {

    private val serializer = JsonUtil
    private val irisPreferences = IrisPreferences(context)

    private var enabled = false
    private var alarmConfig: Configuration? = null

    /**
     * Coroutines launched in this scope run on the IO dispatcher, and CoroutineErrorHandler prints
     * any exception they do not catch.
     */
    private val scope: CoroutineContext = Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler)
    override val coroutineContext: CoroutineContext
        get() = scope

    companion object {
        // Use volatile keyword to inform compiler about other threads' access.
        @Volatile
        private var instance: IrisApi? = null

        // Use a lock object to synchronize access to the instance.
        private val lock = Any()

        fun getInstance(context: Context): IrisApi {
            // The singleton keeps only the application context, so no Activity passed in is
            // retained.
            val applicationContext = context.applicationContext

            // The instance is checked again inside the lock so that two threads passing the first
            // null check together still create only one instance.
            return instance ?: synchronized(lock) {
                instance ?: IrisAnalytics(applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private fun formatEvent(data: Map<String, Any>): String {
        return EventMapper.map(serializer.toJson(data), getSessionId()).toString()
    }

    fun getSessionId(): String {
        return IrisSessionReader.getSessionDomain()
    }


    fun saveEvent(map: Map<String, Any>) {
        if (irisPreferences.isIrisEnabled) {
            // The call returns at once and the event is saved in the background; when the flag is
            // off the event is dropped without notice.
            launch(coroutineContext) {
                try {
                  saveEventSuspend(map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    suspend fun saveEventSuspend(data: Map<String, Any>) {

        val repository = TrackingRepository(context)
        // This is null when the key is absent or not a String; contains(null) is then false, so
        // the event is stored.
        val eventName: String? = data["event_ga"] as? String
        val event: String = formatEvent(data)

        // Realtime-enabled events are sent immediately instead of being stored
        if (AnalyticsEventNames.analyticsEvents.contains(eventName)) {
            repository.remoteConfig
                ?.let {
                    if (it.getBoolean("android_customerapp_iris_realtime")) {
                        sendEventNow(data)
                        // The realtime path returns early, so the event is not stored and setAlarm
                        // is not called.
                        return
                    }
                }
        }
        repository.saveEvent(event)

    // Every stored event reschedules the worker with onStart false.
    setAlarm(true, false)

    }

    override fun disable() {
        this.enabled = false
    }

    override fun setAlarm(enable: Boolean, onStart: Boolean) {
        // The config is loaded lazily; it stays null only if applyConfig threw before assigning
        // it, and then nothing is scheduled or cancelled.
        if (alarmConfig == null) loadConfig()
        val configAlarm = alarmConfig ?: return
        launch(coroutineContext) {
            if (enable) IrisWorker.scheduleWorker(context, configAlarm, onStart)
            else IrisWorker.cancel(context)
        }

    }

    fun sendEventNow(map: Map<String, Any>) {
        // The flag is checked here too, so direct callers also respect it.
        if (!irisPreferences.isIrisEnabled) return
        val eventName = map["event_ga"] as? String
        sendEvent(formatEvent(map), eventName)

    }

    private fun sendEvent(data: String, eventName: String?) {
        launch(coroutineContext) {
            val repository = TrackingRepository(context)
            repository.sendSingleEvent(data, getSessionId(), eventName)
        }
    }


    fun loadConfig() {
        // Reads the values Remote Config currently holds; no fetch happens here.
        val isEnabled = Firebase.remoteConfig.getBoolean("app_iris_gtm_enabled")
        Firebase.remoteConfig.getString("android_customer_iris_config")
            .let {
                applyConfig(it, isEnabled)
            }
    }

    fun applyConfig(config: String, enabled: Boolean) {
        try {
            // The flag is written before parsing, so it matches remote config even if parsing
            // throws.
            irisPreferences.isIrisEnabled = enabled
            val parser = ConfigParser()
            val parsed = parser.parseConfig(config)
            // A null parse result falls back to a default Configuration, so setAlarm still has a
            // config to schedule with.
            alarmConfig = parsed ?: Configuration()
            alarmConfig?.isEnabled = enabled

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
