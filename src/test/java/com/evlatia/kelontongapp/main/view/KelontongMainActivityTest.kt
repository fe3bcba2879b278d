/*
 * Tests the main screen's WebView: the first page load with its cookies, a file download handed to
 * DownloadManager, and a file input answered by the system picker. The later tests launch through
 * AppHost and work the WebView's download listener and chrome client directly.
 */
package com.evlatia.kelontongapp.main.view

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.start.HostShadows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class KelontongMainActivityTest {

    @Test
    fun launcherLoadsHomePageWithCookies() {
        val activity = Robolectric.buildActivity(KelontongMainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        // Unlike AppHost.runUntil, this loop does not fail on timeout itself. The URL assertion
        // below fails instead if nothing was loaded within ten seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("https://mitra.store.example/", shadowOf(webView).lastLoadedUrl)
        // Both cookies must be set for the cookie domain before the page is used.
        val cookies = CookieManager.getInstance().getCookie(".store-app.example")
        assertTrue(cookies, cookies.contains("X-GA-ID=0"))
        assertTrue(cookies, cookies.contains("X-DEVICE-SYSTEM=android"))
    }

    @Test
    fun aLinkedFileIsQueuedAsItsHeaderNamesItWithThePagesCookiesAndUserAgent() {
        val (_, webView) = AppHost.launchMain()
        // The URL has no extension and the type is application/binary. The file name laporan.pdf
        // and the type application/pdf must therefore come from the Content-Disposition header.
        shadowOf(webView).downloadListener.onDownloadStart("https://store-app.example/files/report", "MitraApp/1", "attachment; filename=\"laporan.pdf\"", "application/binary", 0)
        // The first request queued in this test has id 0.
        val request = shadowOf(shadowOf(webView.context.getSystemService(DownloadManager::class.java)).getRequest(0))
        assertEquals("laporan.pdf", request.title)
        assertEquals("application/pdf", request.mimeType)
        assertTrue(request.destination.toString().endsWith("/Download/laporan.pdf"))
        // The user agent is the one given to the listener, and the cookie header carries the
        // page's cookies.
        val headers = request.requestHeaders.associate { it.first to it.second }
        assertEquals("MitraApp/1", headers["User-Agent"])
        assertTrue(headers["cookie"], headers["cookie"]!!.contains("X-DEVICE-SYSTEM=android"))
    }

    @Test
    @Config(shadows = [HostShadows.FileChooserResult::class])
    fun aFileInputGetsThePickedFileAndNoneWhenCancelled() {
        val (activity, webView) = AppHost.launchMain()
        val received = mutableListOf<List<Uri>?>()
        val file = Uri.parse("file:///sdcard/Documents/nota.txt")
        listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED).forEach { resultCode ->
            shadowOf(webView).webChromeClient.onShowFileChooser(webView, { received.add(it?.toList()) }, HostShadows.FileInput())
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            // Both rounds return the same file as data. The cancelled round must still report
            // null.
            shadowOf(activity).receiveResult(picker, resultCode, Intent().setData(file))
        }
        // The first round gives the picked file and the cancelled round gives null, in that order.
        assertEquals(listOf(listOf(file), null), received)
    }
}
