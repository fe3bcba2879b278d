/*
 * Exercises event tracking against a MockWebServer. Events are saved as JSON strings into the
 * local database, uploaded in batches to the track endpoint, and deleted only after a successful
 * reply. Before each test the kelontong.track_url system property points the upload at the server
 * and the table is flushed. After each test the server stops and the property is cleared. The last
 * test turns on realtime sending through a Remote Config default and turns it off again in a
 * finally block.
 */
package app.tracking

import app.iris.analytics.IrisAnalytics
import com.evlatia.iris.data.db.IrisDb
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IrisTrackingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Being a getter, each use asks IrisDb.getDatabase for the dao of the current test's
     * application.
     */
    private val dao get() = IrisDb.getDatabase(app).trackingDao()

    @Before
    fun start() {
        server.start()
        System.setProperty("kelontong.track_url", server.url("/").toString())
        // Empties the table left by an earlier test so every count starts at zero. Like every
        // database call here, it runs on the IO dispatcher.
        runBlocking { withContext(Dispatchers.IO) { dao.flush() } }
    }

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty("kelontong.track_url")
    }

    private fun count() = runBlocking { withContext(Dispatchers.IO) { dao.getCount() } }

    /** The worker sends on the IO dispatcher. */
    private fun send(limit: Int) = runBlocking { withContext(Dispatchers.IO) { TrackingRepository(app).sendRemainingEvent(limit) } }

    /**
     * Each event carries its position as index, so the order of the uploaded batch can be checked.
     */
    private fun store(events: Int) = runBlocking {
        repeat(events) { TrackingRepository(app).saveEvent("""{"event_ga":"openScreen","index":$it}""") }
    }

    @Test
    fun storedEventsGoUpInOneBatchAndAreDeletedAfterThe200() {
        store(3)
        server.enqueue(MockResponse().setBody("ok"))
        // send returns how many events went up: three stored events with a limit of 50 fit in a
        // single request.
        assertEquals(3, send(50))
        val request = server.takeRequest()
        assertEquals("/track/dim-event", request.path)
        val batch = JSONArray(request.body.readUtf8())
        // Each saved string arrives wrapped under an "event" key, in saving order 0, 1, 2.
        assertEquals(listOf(0, 1, 2), (0 until batch.length()).map { batch.getJSONObject(it).getJSONObject("event").getInt("index") })
        assertEquals(0, count())
    }

    @Test
    fun aFailedUploadKeepsTheEvents() {
        store(2)
        server.enqueue(MockResponse().setResponseCode(500))
        // A 500 reply makes send return -1, and both rows stay in the table.
        assertEquals(-1, send(50))
        assertEquals(2, count())
    }

    @Test
    fun fullBatchesRepeatUntilAShortOne() {
        store(7)
        repeat(3) { server.enqueue(MockResponse().setBody("ok")) }
        // With a limit of 3, seven events go up as 3, 3 and then 1. The short batch ends the loop,
        // so exactly three responses are consumed.
        assertEquals(7, send(3))
        assertEquals(listOf(3, 3, 1), (1..3).map { JSONArray(server.takeRequest().body.readUtf8()).length() })
    }

    @Test
    fun aRealtimeEventIsSentAtOnce() {
        // With this default on, saveEvent posts the event at once instead of only storing it.
        Firebase.remoteConfig.setDefaultsAsync(mapOf<String, Any>("android_customerapp_iris_realtime" to true))
        try {
            server.enqueue(MockResponse().setBody("ok"))
            (IrisAnalytics.getInstance(app) as IrisAnalytics).saveEvent(mapOf("event_ga" to "clickLogin"))
            // The timeout with !! fails the test if no request arrives within ten seconds.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            assertTrue(request.body.readUtf8().contains("clickLogin"))
            // A realtime event is not left behind in the table.
            assertEquals(0, count())
        } finally {
            // Switched back off in finally so the flag is not still on for later tests.
            Firebase.remoteConfig.setDefaultsAsync(mapOf<String, Any>("android_customerapp_iris_realtime" to false))
        }
    }
}
