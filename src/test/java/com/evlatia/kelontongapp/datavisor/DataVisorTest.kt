/*
 * Checks the start-up steps that run before the home page loads: an advertising id is stored, and
 * a device token is written to the app's mitra_application preferences and set as the X-DV-TOKEN
 * cookie. With no token stored, one is fetched. With one already stored, that one is used as it
 * is.
 */
package com.evlatia.kelontongapp.datavisor

import android.content.Context
import android.webkit.CookieManager
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataVisorTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("mitra_application", Context.MODE_PRIVATE)

    private fun cookies() = CookieManager.getInstance().getCookie(KelontongMainActivity.COOKIE_DOMAIN)

    @Test
    fun theHomePageWaitsForTheAdvertisingIdAndTheFetchedToken() {
        AppHost.launchMain()
        // No Play services on this host: the id "0" is stored.
        assertEquals("0", prefs.getString("google_ads_id", null))
        // The token fetched during launch must be both in the preferences and in the cookie.
        val token = prefs.getString(CookieWriter.KEY_TOKEN, null)!!
        assertTrue(cookies(), cookies().contains("X-DV-TOKEN=$token"))
    }

    @Test
    fun withATokenStoredThePageLoadsWithoutFetchingAgain() {
        // commit writes synchronously, so the token is in place before the launch reads it.
        prefs.edit().putString(CookieWriter.KEY_TOKEN, "stored-token").commit()
        AppHost.launchMain()
        assertTrue(cookies(), cookies().contains("X-DV-TOKEN=stored-token"))
        // The stored token is still there unchanged, not replaced by a newly fetched one.
        assertEquals("stored-token", prefs.getString(CookieWriter.KEY_TOKEN, null))
    }
}
