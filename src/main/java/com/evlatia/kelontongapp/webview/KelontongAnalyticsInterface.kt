/*
 * Lets page scripts report analytics through methods marked with JavascriptInterface, which pass
 * screen names, one-parameter events and user properties to the FirebaseAnalytics instance given
 * at construction. Each of these methods hands its values to debugLog first, and the event method
 * then forwards only complete input to analytics.
 */
package com.evlatia.kelontongapp.webview

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder

class KelontongAnalyticsInterface(private val analytics: FirebaseAnalytics) {

    @JavascriptInterface
    fun logCurrentScreen(activity: Activity, screenName: String) {

        // Keeps only the last 36 characters: a 40-character name loses its first 4, and a name of
        // 36 or fewer passes unchanged.
        var truncatedScreenName = screenName
        if (screenName.length > 36) {
            truncatedScreenName = screenName.substring(screenName.length - 36)
        }
        debugLog(SCREEN, truncatedScreenName)
        analytics.setCurrentScreen(activity, truncatedScreenName, null)
    }

    /**
     * Packs the current URL, which may be null, and the home-loaded flag into a Bundle and passes
     * its text form to debugLog under the BACKBUTTON key.
     */
    fun logEventBackButton(currentUrl: String?, isHomeLoaded: String) {
        val bundle = Bundle()
        bundle.putString("from_url", currentUrl)
        bundle.putString("is_home_loaded", isHomeLoaded)
        debugLog(BACKBUTTON, bundle.toString())
    }

    @JavascriptInterface
    fun logEventMitra(eventAction: String?, eventKey: String?, eventValue: String?) {
        debugLog(eventKey, eventValue)
        // The event is logged only when the action, key and value are all non-null, and it always
        // carries exactly one parameter.
        if (eventAction != null && eventKey != null && eventValue != null) {
            val firebaseParameters = ParametersBuilder()
            firebaseParameters.param(eventKey, eventValue)
            analytics.logEvent(eventAction, firebaseParameters.bundle)
        }
    }

    @JavascriptInterface
    fun setUserPropertyJSInterface(userKey: String, userValue: String?) {
        debugLog(userKey, userValue)
        analytics.setUserProperty(userKey, userValue)
    }

    private fun debugLog(event: String?, msg: String?) {}

    companion object {
        const val SCREEN = "ScreenName"
        const val BACKBUTTON = "BackButton"
        const val TAG = "KelontongAnalytics"
    }
}
