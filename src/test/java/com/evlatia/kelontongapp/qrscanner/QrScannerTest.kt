/*
 * Drives QR validation against a local MockWebServer that plays the GraphQL backend, where only
 * the code "QR-123" is answered as valid. The first two tests open the scanner through the page
 * bridge, feed it a code, and follow either the result back to the page callback or the error
 * dialog. The third calls ValidateQRUseCase directly and inspects the request body the server
 * recorded.
 */
package com.evlatia.kelontongapp.qrscanner

import android.Manifest
import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.cache.ValidateQRUseCase
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QrScannerTest {
    private val server = MockWebServer()
    /**
     * Request bodies as parsed JSON; they are appended on the server's thread and read on the test
     * thread, hence the lock on both sides.
     */
    private val requests = mutableListOf<JSONObject>()

    @Before
    fun startBackend() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = JSONObject(request.body.readUtf8()).also { synchronized(requests) { requests += it } }
                val valid = body.getJSONObject("variables").getString("qr") == "QR-123"
                // valid goes back as the string "true" or "false", not a JSON boolean, and the
                // third test expects exactly that string.
                return MockResponse().setBody("""{"data":{"mitraappValidateQR":{"valid":"$valid"}}}""")
            }
        }
        // The server takes the fixed port AppHost.GQL_PORT, and its root URL is put in the
        // kelontong.gql_url property before each test body runs.
        server.start(AppHost.GQL_PORT)
        System.setProperty("kelontong.gql_url", server.url("/").toString())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun stopBackend() = server.shutdown()

    @Test
    fun aKnownCodeComesBackToThePage() {
        val (main, webView) = AppHost.launchMain()
        // The bridge method runs on the bridge thread as a page's call would; "cb" names the page
        // callback that later receives the scanned code.
        AppHost.onBridgeThread { main.javascriptInterface.openQrScanner("", "cb") }
        val (requestCode, scanner) = AppHost.openStartedScreen(main)!!
        AppHost.scan(scanner, "QR-123")
        AppHost.runUntil { scanner.isFinishing }
        AppHost.returnResult(main, requestCode, scanner)
        assertEquals("QR-123", AppHost.awaitCallback(webView, "cb"))
    }

    @Test
    fun anUnknownCodeShowsTheErrorAndTryAgainResumesScanning() {
        val (main, _) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.openQrScanner("", "cb") }
        val (_, scanner) = AppHost.openStartedScreen(main)!!
        AppHost.scan(scanner, "QR-999")
        // QR-999 is answered false, so the scanner stays open under an error dialog; its positive
        // button resumes scanning, which the second scan then proves by finishing with RESULT_OK.
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(scanner.getString(R.string.error_invalid_qr), dialog.findViewById<TextView>(R.id.dialog_message)!!.text)
        dialog.findViewById<TextView>(R.id.dialog_positive)!!.performClick()
        AppHost.scan(scanner, "QR-123")
        AppHost.runUntil { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
    }

    @Test
    fun theRequestCarriesQueryAndVariablesAndTheAnswerIsParsed() {
        // single() requires the flow to emit exactly one response.
        val response = runBlocking { ValidateQRUseCase().execute(mapOf("qr" to "QR-123")).single() }
        assertEquals("true", response.response.valid)
        val request = synchronized(requests) { requests.last() }
        // The dollar is escaped in the Kotlin literal, so the check looks for the query text
        // mitraappValidateQR(qr:$qr) with its variable reference.
        assertTrue(request.getString("query").contains("mitraappValidateQR(qr:\$qr)"))
        assertEquals("QR-123", request.getJSONObject("variables").getString("qr"))
    }
}
