package com.device.info.id

import android.content.Context
import java.util.UUID

/**
 * The app's own device id: a random id made on first use and kept in preferences.
 */
object DeviceIdProvider {
    private const val PREFS = "device_id"
    private const val KEY_DEVICE_ID = "device_id"

    @Synchronized
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }
}
