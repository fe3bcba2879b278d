/*
 * Receives Firebase Cloud Messaging callbacks: a new token is saved and flagged for the web app,
 * and each message's data map is copied into a Bundle for PushController.
 */
package com.evlatia.kelontongapp.firebase

import android.os.Bundle
import app.push.PushController
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.prefs.AppPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Stores a new FCM token for the web app and hands each push message to PushController.
 */
class KelontongFirebaseMessagingService : FirebaseMessagingService() {

    lateinit var prefs: AppPreferences

    override fun onCreate() {
        super.onCreate()
        (application as KelontongMainApplication).appComponent.injectMessagingService(this)
    }

    override fun onNewToken(token: String) {
        prefs.mitraFirebaseToken = token
        // The flag makes the main activity pass the token to the page when a page finishes
        // loading.
        prefs.isNewTokenUpdate = true
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val bundle = Bundle()
        message.data.forEach { (key, value) -> bundle.putString(key, value) }
        PushController(this).handleNotificationBundle(bundle)
    }
}
