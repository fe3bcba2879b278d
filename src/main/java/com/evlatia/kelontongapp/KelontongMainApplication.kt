package com.evlatia.kelontongapp

import analytics.MitraConfig
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.work.Configuration
import app.inject.ServerLogger
import com.evlatia.kelontongapp.di.AppComponent
import com.evlatia.kelontongapp.di.DaggerAppComponent
import com.evlatia.kelontongapp.di.module.AppModule
import com.google.firebase.FirebaseApp
import gql.client.GqlClient

class KelontongMainApplication : Application(), Configuration.Provider {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        appComponent = DaggerAppComponent.create(AppModule(this, this))
        appComponent.injectApplication(this)
        createNotificationChannel()
        ServerLogger.init(this, MitraConfig.baseUrl)
        GqlClient.init(this)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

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
