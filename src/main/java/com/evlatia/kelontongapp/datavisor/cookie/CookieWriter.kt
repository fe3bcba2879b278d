/*
 * Copies the stored DataVisor token into the WebView cookie store as X-DV-TOKEN for a domain; with
 * no stored token nothing is set.
 */
package com.evlatia.kelontongapp.datavisor.cookie

import android.content.SharedPreferences
import android.webkit.CookieManager

/**
 * Writes the stored DataVisor token as a cookie for the web app.
 */
class CookieWriter(private val prefs: SharedPreferences) {

    fun writeCookie(domain: String) {
        val token = prefs.getString(KEY_TOKEN, null) ?: return
        CookieManager.getInstance().setCookie(domain, "$COOKIE_NAME=$token")
    }

    companion object {
        const val KEY_TOKEN = "datavisor_token"
        const val COOKIE_NAME = "X-DV-TOKEN"
    }
}
