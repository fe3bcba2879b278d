/*
 * Points ServerLogger at a local MockWebServer through init and checks the request that sendLog
 * makes. That request is a POST to the event path whose JSON body carries the event name, the
 * project key and a properties object mixing the passed fields with device and session fields.
 */
package app.inject

import android.app.Application
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServerLoggerTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun sendLogPostsTheEventWithDeviceAndSessionFields() {
        ServerLogger.init(RuntimeEnvironment.getApplication() as Application, server.url("/").toString())
        ServerLogger.sendLog("error_webview_event", mapOf("url" to "https://mitra.store.example/", "latency_ms" to 2_500_000L))

        // Waits up to ten seconds; a null result means no request arrived, and the !! fails the
        // test.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/mitrapanel/event", request.path)
        val payload = JSONObject(request.body.readUtf8())
        assertEquals("error_webview_event", payload.getString("event"))
        assertEquals("YOUR_PROJECT_KEY", payload.getString("project_key"))
        val properties = payload.getJSONObject("properties")
        assertEquals("https://mitra.store.example/", properties.getString("url"))
        // 2,500,000 is sent and 1,000,000 arrives, so the latency is capped before sending.
        assertEquals(1_000_000L, properties.getLong("latency_ms"))
        // No session is set up here, so is_login is false.
        assertEquals(false, properties.getBoolean("is_login"))
        // These keys are checked for presence only, not for their values.
        assertTrue(properties.has("manufacturer") && properties.has("network_type") && properties.has("UserID"))
    }
}
