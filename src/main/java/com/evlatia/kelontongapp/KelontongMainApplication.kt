/*
 * Starts app-wide services when the process starts and supplies per-launch session data to the
 * network layer. onCreate builds the Dagger graph before anything that reads appComponent, then
 * sets up logging, GraphQL and remote config, and schedules the periodic offline push work. The
 * session id is made once per process, so every getSessionData call in one launch carries the same
 * id.
 */
package com.evlatia.kelontongapp

import analytics.MitraConfig
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import app.codec.base64NoWrap
import app.core.network.data.session.model.SessionData
import app.core.network.provider.ReporterProvider
import app.inject.ServerLogger
import app.iris.analytics.IrisAnalytics
import app.push.OfflinePushWorker
import app.res.extra.RemoteConfigHelper
import com.evlatia.kelontongapp.di.AppComponent
import com.evlatia.kelontongapp.di.DaggerAppComponent
import com.evlatia.kelontongapp.di.module.AppModule
import com.evlatia.kelontongapp.prefs.AppPreferences
import com.evlatia.kelontongapp.printer.util.JsonUtil
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import device.info.DeviceInfo
import gql.client.GqlClient
import java.util.UUID
import java.util.concurrent.TimeUnit

open class KelontongMainApplication : Application(), Configuration.Provider, ReporterProvider {

    lateinit var appComponent: AppComponent

    private val sessionId = UUID.randomUUID().toString()

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // Must come before any component, service or worker reads appComponent, since the property
        // is lateinit and throws if read before this line.
        appComponent = DaggerAppComponent.create(AppModule(this, this))
        appComponent.injectApplication(this)
        createNotificationChannel()
        ServerLogger.init(this, MitraConfig.baseUrl)
        GqlClient.init(this)
        // The Iris alarms are set only from the callback, after the remote config fetch has
        // reported back.
        RemoteConfigHelper.fetchConfig(Firebase.remoteConfig) {
            IrisAnalytics.getInstance(this).setAlarm(true, true)
        }
        // KEEP leaves an already scheduled work of the same name untouched, so calling this on
        // every launch does not restart its 15 minute period.
        appComponent.getWorkManager().enqueueUniquePeriodicWork(
            OfflinePushWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<OfflinePushWorker>(15, TimeUnit.MINUTES).build()
        )
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().setDefaultProcessName(packageName).build()

    /**
     * The session of this launch, and the device facts that the server's fingerprint check reads.
     */
    override fun getSessionData(): SessionData {
        val fingerprint = mapOf(
            "manufacturer" to DeviceInfo.getManufacturer(),
            "model" to DeviceInfo.getModel(),
            "os_version" to DeviceInfo.getOsVersion(),
            "android_id" to DeviceInfo.getAndroidId(this)
        )
        // The device map is turned into JSON and then into base64 without line breaks; a null JSON
        // result becomes an empty string before encoding.
        return SessionData(sessionId, JsonUtil.toJson(fingerprint).orEmpty().base64NoWrap(), AppPreferences(appComponent.getPreferences()).googleAdsId)
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    companion object {
        const val CHANNEL_ID = "com.evlatia.kelontongapp"
    }
}
