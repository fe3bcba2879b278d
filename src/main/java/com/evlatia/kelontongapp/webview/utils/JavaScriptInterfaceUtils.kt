/*
 * Helpers for the JavaScript bridge: one turns a notification permission result into the status
 * string sent to the page, the other parses a JSON object into a map.
 */
package com.evlatia.kelontongapp.webview.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED

import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

object JavaScriptInterfaceUtils {

    /**
     * Reads only the first grant result, so grantResults must not be empty. A denial with a
     * rationale to show gives NOT_ALLOWED, and any other denial gives DISMISS.
     */
    fun checkNotificationPromptStatus(activity: Activity, grantResults: IntArray): String {
        return when {
            grantResults[0] == PERMISSION_GRANTED -> NotifPromptStatus.ALLOWED.value
            grantResults[0] == PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS) -> NotifPromptStatus.NOT_ALLOWED.value
            else -> NotifPromptStatus.DISMISS.value
        }
    }

    fun toMap(json: String): Map<String, Any> {
        val type: Type = object : TypeToken<Map<String, Any?>?>() {}.type
        // Gson reads JSON numbers in an untyped map as Double.
        return Gson().fromJson(json.trim(), type)
    }

}
