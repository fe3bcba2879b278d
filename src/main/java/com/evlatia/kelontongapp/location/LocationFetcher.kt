/*
 * Produces a one-shot device location for a LocationResultListener once location permission has
 * been settled. locate goes through requestLocationPermission, which either asks PermissionHelper
 * on API 23+ or goes straight to fetchLastLocation. fetchLastLocation reads the fused client's
 * cached last location and reports one DeviceLocation whose flag tells the outcome: 1 fix, 0
 * loading, 2 location off, 3 permission refused. When no cached fix exists, updates are started
 * through a GoogleApiClient connected at construction. The first update removes the request and
 * disconnects that client, so later requestLocationUpdates calls find it disconnected and do
 * nothing.
 */
package com.evlatia.kelontongapp.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.evlatia.kelontongapp.memory.PermissionHelper
import com.evlatia.kelontongapp.memory.PermissionHelper.PermissionListener
import com.evlatia.kelontongapp.model.DeviceLocation
import device.info.DeviceInfo
import java.util.Date

class LocationFetcher(private val permissionHelper: PermissionHelper, private val fusedLocationClient: FusedLocationProviderClient, applicationContext: Context) : LocationListener {

    private val updateIntervalMillis: Long = 10000L
    /**
     * Half of the update interval, so updates may arrive as often as every 5000 ms.
     */
    private val fastestIntervalMillis: Long = updateIntervalMillis / 2
    /**
     * One client per instance; requestLocationUpdates needs it connected, and onLocationChanged
     * disconnects it for good.
     */
    private val googleApiClient = GoogleApiClient.Builder(applicationContext).addApi(LocationServices.API).build()
    /**
     * Used only by requestLocationUpdates: balanced power, a 10000 ms interval and a 5000 ms
     * fastest interval.
     */
    private val locationRequest = LocationRequest.create().setInterval(updateIntervalMillis).setFastestInterval(fastestIntervalMillis).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)

    init {
        // connect() returns before the connection completes, so a fetch made right after
        // construction may find isConnected false and skip the update request.
        googleApiClient.connect()
    }

    private fun requestLocationPermission(listener: LocationResultListener, fragmentActivity: FragmentActivity, shouldShowRationale: Boolean){
        // Below API 23 permissions are granted at install time, so the fetch runs without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRationale) {
                // Asks for both fine and coarse permission; a grant fetches the location, while
                // denial and rationale both report flag 3 without a fix.
                permissionHelper.requestWithActivityCallbacks(fragmentActivity, getLocationPermissions(), {fetchLastLocation(listener, fragmentActivity)}, EmptyLocationOnDenied(listener), EmptyLocationOnRationale(listener), WebViewReloader)
            } else{
                // Asks for fine location only; LocationPermissionCallback turns the outcome into a
                // fetch or a flag 3 report.
                permissionHelper.requestPermission(fragmentActivity, Manifest.permission.ACCESS_FINE_LOCATION, LocationPermissionCallback(listener, this, fragmentActivity))
            }
        } else {
            fetchLastLocation(listener, fragmentActivity)
        }
    }

    @SuppressLint("MissingPermission")
    private fun fetchLastLocation(listener: LocationResultListener, fragmentActivity: Activity){
        // One mutable result shared by every branch below; until a branch fills it, it holds 0,0,
        // the current time and flag 0.
        val deviceLocation = DeviceLocation(0.0, 0.0, Date().time, 0)
        if (isLocationEnabled(fragmentActivity)) {
            // A null location means no fix is cached yet, so updates are started to fill the
            // cache, and flag 0 tells the caller to try again later.
            fusedLocationClient.lastLocation.addOnSuccessListener(fragmentActivity) { location: Location? ->
                if (location != null) {
                    deviceLocation.latitude= location.latitude
                    deviceLocation.longitude= location.longitude
                    deviceLocation.lastTimeRetrieved = Date().time
                    deviceLocation.flag = 1//Param Success
                    deviceLocation.isMock = DeviceInfo.isMockLocation(location)
                    listener.onFinishRetrievedLocation(deviceLocation)
                } else{
                    requestLocationUpdates()
                    deviceLocation.flag = 0//Param Loading
                    listener.onFinishRetrievedLocation(deviceLocation)
                }
            }
            // Failure is handled like a null location: updates are started and flag 0 is reported.
            fusedLocationClient.lastLocation.addOnFailureListener(fragmentActivity) {
                // Get last location from fused location provider failed.
                requestLocationUpdates()
                deviceLocation.flag = 0//Param Loading
                listener.onFinishRetrievedLocation(deviceLocation)
            }
        } else{
            // With location off, the fused client is never queried.
            deviceLocation.flag = 2//Param GPS OFF
            listener.onFinishRetrievedLocation(deviceLocation)
        }
    }

    private fun getLocationPermissions(): Array<String>{
        return arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * On KitKat and later, any mode other than off counts as enabled, and a missing setting counts
     * as disabled.
     */
    private fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
                locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
        }
        val locationProviders: String
        locationProviders = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        // The older setting is a comma-separated list of allowed providers, so "gps,network" gives
        // true and an empty string gives false.
        return locationProviders.length > 0
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates(){
        // Skipped while the client is not connected, whether it has not connected yet or a first
        // update already disconnected it; then no fix gets cached for the next fetch.
        if(googleApiClient.isConnected) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, locationRequest, this
            )
        }
    }

    // The first fix is cached as the last location for the next fetch, so the updates and the
    // client stop here.
    override fun onLocationChanged(location: Location) {
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        googleApiClient.disconnect()
    }

    /**
     * The result comes back through listener, usually asynchronously; shouldShowRationale decides
     * which PermissionHelper flow is used.
     */
    fun locate(listener: LocationResultListener, fragmentActivity: FragmentActivity, shouldShowRationale: Boolean){
        requestLocationPermission(listener, fragmentActivity, shouldShowRationale)
    }

    /**
     * Used by the request without rationale: both refusal outcomes report flag 3, and a grant runs
     * the normal fetch.
     */
    private class LocationPermissionCallback(private val listener: LocationResultListener, private val locationFetcher: LocationFetcher, private val fragmentActivity: FragmentActivity) : PermissionListener {
        override fun onNeverAskAgain(permissionText: String) {
            listener.onFinishRetrievedLocation(DeviceLocation(flag = 3)) //Param Permission Never Ask Again
        }

        override fun onPermissionDenied(permissionText: String) {
            listener.onFinishRetrievedLocation(DeviceLocation(flag = 3)) //Param Permission Denied
        }

        override fun onPermissionGranted() {
            locationFetcher.fetchLastLocation(listener, fragmentActivity)
        }
    }

    /**
     * Denied callback for the rationale flow; it reports flag 3 so the caller still gets an
     * answer.
     */
    private class EmptyLocationOnDenied(private val listener: LocationResultListener) : Function0<Unit> {
        override fun invoke() {
            listener.onFinishRetrievedLocation(DeviceLocation(flag = 3)) //Param Permission Denied
        }
    }

    private class EmptyLocationOnRationale(private val listener: LocationResultListener) : Function0<Unit> {
        override fun invoke() {
            listener.onFinishRetrievedLocation(DeviceLocation(flag = 3)) //Param Permission Rationale (user denied and click never ask again)
        }
    }

    /**
     * Passed to PermissionHelper as the fourth argument of the rationale request; it reloads the
     * WebView it is given and ignores null.
     */
    private object WebViewReloader : Function1<WebView?, Unit> {
        override fun invoke(webView: WebView?) {
            webView?.reload()
        }
    }

    companion object

}
