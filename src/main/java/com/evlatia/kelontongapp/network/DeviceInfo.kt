/*
 * Supplies device and app details: manufacturer and model from Build, version code and name from
 * PackageManager, a user agent, and last known GPS coordinates kept as text. The coordinates start
 * at fixed defaults and change only when updateLastKnownLocation gets a GPS fix, so other readers
 * see whatever was last stored.
 */
package com.evlatia.kelontongapp.network

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.evlatia.kelontongapp.util.TextUtils2

internal object DeviceInfo {

    val manufacturer: String
        get() = Build.MANUFACTURER
    val model: String
        get() = Build.MODEL

    /**
     * Kept as strings; a null GPS result or an exception leaves the previous value in place.
     */
    var latitude = "-6.175794"

    var longitude = "106.826457"

    @SuppressLint("MissingPermission")
    fun updateLastKnownLocation(locationManager: LocationManager) {
        try {
            val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location != null) {
                latitude = "" + location.latitude
                longitude = "" + location.longitude
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getVersionCodeText(context: Context): String {
        return "" + getVersionCode(context)
    }

    fun getVersionName(context: Context): String {
        return (context.packageManager?.getPackageInfo(context.packageName, 0))?.versionName ?: ""
    }

    fun getVersionCode(context: Context): Int {
        val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
        // From API 28 the long version code is narrowed to Int; a missing PackageInfo gives 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo?.longVersionCode?.toInt() ?: 0
        } else packageInfo?.versionCode ?: 0
    }


    /**
     * With agent "Dalvik/2.1.0 (Linux; U)" and version code 42, the result is "MitraApp/42 (Linux;
     * U)"; a null property becomes empty.
     */
    fun getUserAgent(context: Context): String {
        val ua = System.getProperty("http.agent") ?: ""
        // Keeps the part of the system user agent after the first whitespace
        return "MitraApp/" + getVersionCodeText(context) + " " + TextUtils2.findMatch(ua, "(?<=\\s).*")
    }

}
