package com.evlatia.kelontongapp.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.evlatia.kelontongapp.R

/**
 * Collects what a simple app notification shows; NotificationSender posts it.
 */
class NotificationBuilder {
    var priority = NotificationCompat.PRIORITY_DEFAULT
    var channelId = ""
    var tag: String? = null
    private var text: CharSequence? = null
    private var intent: PendingIntent? = null

    fun setContentText(text: CharSequence) {
        this.text = text
    }

    fun setContentIntent(intent: PendingIntent) {
        this.intent = intent
    }

    fun build(context: Context): Notification = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(text)
        .setPriority(priority)
        .setContentIntent(intent)
        .setAutoCancel(true)
        .build()
}
