/*
 * Writes device, location, screen, locale and app-version values as name=value cookies for
 * COOKIE_DOMAIN into the WebView CookieManager singleton. applyCookies is the entry point: it sets
 * the Firebase token cookie first, then each private group in turn, and these share only the
 * cookie manager and the token read at construction. Values are taken from AppPreferences,
 * DeviceInfo, system settings and ScreenSizeHelper at call time. As a result, the location cookies
 * carry whatever coordinates DeviceInfo last stored, or its defaults if no fix was found.
 */
package com.evlatia.kelontongapp.network

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.CookieManager
import com.device.info.id.DeviceIdProvider
import com.evlatia.kelontongapp.prefs.AppPreferences
import com.evlatia.kelontongapp.display.ScreenSizeHelper
import com.evlatia.kelontongapp.main.view.KelontongMainActivity.Companion.COOKIE_DOMAIN
import java.util.Locale
import java.util.TimeZone

class WebCookieManager(private val context: Context, private val prefs: AppPreferences) {

    /**
     * Read once when the manager is built, so a token change afterwards needs a new instance to
     * reach the cookie.
     */
    private val gcmId = prefs.mitraFirebaseToken
    private val gcmCookie = "gcm_id=$gcmId"
    private val cookieManager = CookieManager.getInstance()

    fun applyCookies() {
        cookieManager.setCookie(COOKIE_DOMAIN, gcmCookie)
        setDeviceCookies()
        setLocationCookies()
        setScreenCookies()
        setLocaleCookies()
    }

    private fun setDeviceCookies() {
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-GA-ID=" + prefs.googleAdsId
        )
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-ANDROID-ID=" + Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        )
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-DEVICE-MANUFACTURER=" + DeviceInfo.manufacturer
        )
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-MITRAAPP-DEVICE-ID=" + DeviceIdProvider.getDeviceId(context)
        )
    }

    private fun setLocationCookies() {
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-LOCATION-LONGITUDE=" + DeviceInfo.longitude
        )
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-LOCATION-LATITUDE=" + DeviceInfo.latitude
        )
    }

    private fun setScreenCookies() {
        // The context must be an Activity to reach its WindowManager; any other Context throws
        // ClassCastException here.
        val activity = context as Activity
        val windowManager = activity.windowManager
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-SCREEN-RESOLUTION=${ScreenSizeHelper.getWidth(windowManager)}x${ScreenSizeHelper.getHeight(windowManager)}"
        )
    }

    private fun setLocaleCookies() {
        // X-DEVICE-NAME and X-DEVICE-MODEL below both carry Build.MODEL.
        cookieManager.setCookie(COOKIE_DOMAIN, "X-DEVICE-NAME=" + DeviceInfo.model)
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-LANGUAGE=" + Locale.getDefault().displayLanguage
        )
        cookieManager.setCookie(COOKIE_DOMAIN, "X-DEVICE-SYSTEM=android")
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-TIMEZONE=" + TimeZone.getDefault().displayName
        )
        cookieManager.setCookie(COOKIE_DOMAIN, "X-CURRENT-OS=" + Build.VERSION.RELEASE)
        cookieManager.setCookie(COOKIE_DOMAIN, "X-DEVICE-MODEL=" + DeviceInfo.model)
        // Both version cookies use the numeric code: code 42 gives X-APP-VERSION=42 and
        // X-DEVICE=android-42.
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-APP-VERSION=" + DeviceInfo.getVersionCodeText(context)
        )
        cookieManager.setCookie(
            COOKIE_DOMAIN,
            "X-DEVICE=android-" + DeviceInfo.getVersionCodeText(context)
        )
    }
}
