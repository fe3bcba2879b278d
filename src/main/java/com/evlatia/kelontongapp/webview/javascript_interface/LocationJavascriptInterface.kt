/*
 * Lets web page JavaScript ask for the device location and get the result back as JSON, passed to
 * a JavaScript function named by the page. Each request runs on the UI thread, saves the callback
 * name and asks a new LocationFetcher for a fix. When the result flag says location is off, a
 * dialog opens the system location settings under a request code. The hosting activity must pass
 * its activity result to onActivityResult, which uses that code to rerun the matching request with
 * the saved callback.
 */
package com.evlatia.kelontongapp.webview.javascript_interface

import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.location.LocationFetcher
import com.evlatia.kelontongapp.location.LocationResultListener
import com.evlatia.kelontongapp.memory.PermissionHelper
import com.evlatia.kelontongapp.model.DeviceLocation
import com.evlatia.kelontongapp.printer.util.JsonUtil
import com.evlatia.kelontongapp.webview.client.KelontongWebview

import org.jetbrains.anko.alert

class LocationJavascriptInterface(
    val permissionHelper: PermissionHelper,
    val activity: FragmentActivity,
    val webView: KelontongWebview
) {

    companion object {
        private const val TAG = "LocationJSInterface"
        /**
         * Request codes tell onActivityResult which request to rerun once the user comes back from
         * the location settings screen.
         */
        const val LOCATION_SETTING_REQUEST = 1515
        const val LOCATION_SETTING_OPTIONAL_REQUEST = 1516
    }

    /**
     * Callback of the latest request, shared by both request methods and onActivityResult; empty
     * means none is saved.
     */
    private var requestLocationCallback: String = ""

    val gson: Gson = Gson()

    /**
     * Calls the JavaScript function by loading a javascript: URL with the value as one
     * single-quoted argument, e.g. callback onLoc with value {"lat":1} loads
     * javascript:onLoc('{"lat":1}'); when the callback is null or empty, the value is shown as a
     * toast instead.
     */
    private fun callCallbackFunction(callback: String?, value: String) {
        try {
            if (!TextUtils.isEmpty(callback)) {
                activity.runOnUiThread {
                    webView.post {
                        webView.loadUrl("javascript:" + callback + "('" + value + "');")
                    }
                }
            } else {
                Toast.makeText(activity, value, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any failure is shown as a toast of the exception converted to JSON, not passed back
            // to the page.
            Toast.makeText(activity, JsonUtil.toJson(e), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog has only a confirm button, and the request code goes with the settings screen so
     * the right request is repeated afterwards.
     */
    private fun showGpsInactiveDialog(requestCode: Int) {
        activity.alert(
            activity.getString(R.string.location_turn_on_device),
            activity.getString(R.string.location_not_found)
        ) {
            positiveButton(
                activity.getString(R.string.location_turn_on)
            ) {
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
                it.dismiss()
            }
        }.show()
    }

    /**
     * Codes other than the two constants rerun nothing, but the saved callback is still cleared.
     */
    fun onActivityResult(requestCode: Int) {
        // Cleared before the request runs again, which sets it anew for the next settings round.
        val callback = requestLocationCallback
        requestLocationCallback = ""
        try {
            when (requestCode) {
                LOCATION_SETTING_REQUEST -> requestLocation(callback)
                LOCATION_SETTING_OPTIONAL_REQUEST -> requestLocationOptional(callback)
            }
        } catch (exception: Exception) {
            // Errors from the rerun are logged and not passed on to the caller.
            Log.e(TAG, exception.toString())
        }
    }

    /**
     * Reachable from page JavaScript. WebView calls such methods off the UI thread, so the work is
     * moved onto it.
     */
    @JavascriptInterface
    fun requestLocation(callback: String) {
        activity.runOnUiThread {
            requestLocationCallback = callback
            // A new client and fetcher are built on every call, so no location state is kept
            // between requests.
            val fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(activity)
            LocationFetcher(
                permissionHelper,
                fusedLocationClient,
                activity.applicationContext
            ).locate(object : LocationResultListener {
                override fun onFinishRetrievedLocation(location: DeviceLocation) {
                    // Flag 2: device location is turned off
                    if (location.flag == 2) {
                        showGpsInactiveDialog(LOCATION_SETTING_REQUEST)
                    } else {
                        callCallbackFunction(callback, gson.toJson(location))
                    }
                }
            }, activity, true)
        }
    }

    /**
     * Same flow as requestLocation, but with the optional request code and false as the last
     * argument to locate.
     */
    @JavascriptInterface
    fun requestLocationOptional(callback: String) {
        activity.runOnUiThread {
            requestLocationCallback = callback
            val fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(activity)
            LocationFetcher(
                permissionHelper,
                fusedLocationClient,
                activity.applicationContext
            ).locate(object : LocationResultListener {
                override fun onFinishRetrievedLocation(location: DeviceLocation) {
                    // Flag 2: device location is turned off
                    if (location.flag == 2) {
                        showGpsInactiveDialog(LOCATION_SETTING_OPTIONAL_REQUEST)
                    } else {
                        callCallbackFunction(callback, gson.toJson(location))
                    }
                }
            }, activity, false)
        }
    }
}
