/*
 * Reloads the given WebView when a providers-changed broadcast shows GPS is on, the WebView is on
 * the store location page, and fine location permission is granted. isGpsEnabled keeps the GPS
 * state seen in the last such broadcast.
 */
package com.evlatia.kelontongapp.location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.webkit.WebView
import androidx.core.content.ContextCompat

class LocationProviderReceiver(val webView: WebView) : BroadcastReceiver() {
    /**
     * Stays false until the first providers-changed broadcast arrives.
     */
    var isGpsEnabled: Boolean = false

    companion object {
        private val locationChangedTag = "LocationProviderChanged"
        private val mitraLocationUrl = "https://mitra.store.example/user/lokasi-toko"
    }

    private fun hasFineLocationPermission(context: Context): Boolean{
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action != null) {
            // Only the providers-changed action is handled; a null or any other action leaves
            // isGpsEnabled unchanged.
            if (Regex("android.location.PROVIDERS_CHANGED").matches(action)) {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                // The URL has to match the constant exactly, so a trailing slash or a query string
                // on the page prevents the reload.
                if(isGpsEnabled && (webView.url == mitraLocationUrl) && hasFineLocationPermission(context)){
                    webView.reload()
                }
            }
        }
    }
}
