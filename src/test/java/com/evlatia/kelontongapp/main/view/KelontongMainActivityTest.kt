package com.evlatia.kelontongapp.main.view

import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import com.evlatia.kelontongapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KelontongMainActivityTest {

    @Test
    fun launcherLoadsHomePageWithCookies() {
        val activity = Robolectric.buildActivity(KelontongMainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("https://mitra.store.example/", shadowOf(webView).lastLoadedUrl)
        val cookies = CookieManager.getInstance().getCookie(".store-app.example")
        assertTrue(cookies, cookies.contains("X-GA-ID=0"))
        assertTrue(cookies, cookies.contains("X-DEVICE-SYSTEM=android"))
    }
}
