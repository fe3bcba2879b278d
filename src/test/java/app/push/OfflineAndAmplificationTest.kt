/*
 * Drives the push service and the background paths of the notification store under Robolectric.
 * Every test starts with empty Room tables and no posted notifications, and the offline flag
 * default is set back to false afterwards. The first test shows that an offline push is dropped
 * while the remote-config flag is off. With the flag on, the push is stored as PENDING and posted
 * only when OfflinePushWorker runs. The second test logs a user in, serves queued push data from a
 * mock GraphQL server, and expects launching the main screen to store, post and reschedule it.
 */
package app.push

import android.app.NotificationManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.login.session.LoginSessionStore
import app.notification.click.AmplificationPrefs
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService
import com.evlatia.notifications.database.RoomNotificationDB
import com.evlatia.notifications.model.NotificationStatus
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineAndAmplificationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun emptyStore() {
        // Room refuses clearAllTables on the main thread, so it runs on the IO dispatcher inside
        // runBlocking.
        runBlocking { withContext(Dispatchers.IO) { RoomNotificationDB.getInstance(app).clearAllTables() } }
        manager.cancelAll()
    }

    @After
    fun offlineFlagOff() {
        // Restores the default so the next test starts with offline pushes off.
        Firebase.remoteConfig.setDefaultsAsync(mapOf<String, Any>("app_cm_offline_push_enabled" to false))
    }

    /**
     * Null when no row exists for the id, which is how a dropped push shows up.
     */
    private fun status(id: Int) = runBlocking { withContext(Dispatchers.IO) { RoomNotificationDB.getInstance(app).notificationDao().getById(id)?.notificationStatus } }

    private fun pushOffline(id: Int) {
        // The window starts 60,000 ms (one minute) before now and ends 3,600,000 ms (one hour)
        // after, so the push falls inside it when handled.
        val now = System.currentTimeMillis()
        val data = mapOf(
            "notificationId" to "$id", "campaignId" to "$id", "notificationType" to "General", "title" to "Later",
            "isOffline" to "true", "startTime" to "${now - 60_000}", "endTime" to "${now + 3_600_000}"
        )
        // The service is created through Robolectric, so its onCreate has run before the message
        // is delivered.
        Robolectric.buildService(KelontongFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("kelontong@fcm.example").setData(data).build())
    }

    @Test
    fun anOfflinePushIsStoredAndShownByTheWorkerWhenTheFlagIsOn() {
        pushOffline(21)
        // A dropped push leaves nothing to wait for, so a fixed pause gives any storing time to
        // happen before the null check.
        Thread.sleep(500)
        assertNull(status(21))

        Firebase.remoteConfig.setDefaultsAsync(mapOf<String, Any>("app_cm_offline_push_enabled" to true))
        pushOffline(22)
        AppHost.runUntil { status(22) == NotificationStatus.PENDING }
        // The push is stored but not yet posted, because showing it is left to the worker.
        assertNull(shadowOf(manager).getNotification(22))

        // The worker is enqueued directly rather than waiting for a schedule, and the test then
        // waits for SUCCEEDED.
        val run = OneTimeWorkRequest.from(OfflinePushWorker::class.java)
        WorkManager.getInstance(app).enqueue(run)
        AppHost.runUntil { WorkManager.getInstance(app).getWorkInfoById(run.id).get().state == WorkInfo.State.SUCCEEDED }
        // android.title is the key behind Notification.EXTRA_TITLE.
        assertEquals("Later", shadowOf(manager).getNotification(22)!!.extras.getCharSequence("android.title").toString())
        // Posting moves the record from PENDING to ACTIVE.
        assertEquals(NotificationStatus.ACTIVE, status(22))
    }

    @Test
    fun queuedPushDataIsFetchedAndShownForALoggedInUser() {
        val server = MockWebServer()
        // Each push_data entry is itself a JSON string, not a nested object.
        val payload = JSONObject(mapOf("notificationId" to 31, "campaignId" to 31, "notificationType" to "General", "title" to "Amplified",
            "collapsedImg" to "https://img.example/c.png", "expandedImg" to "https://img.example/e.png")).toString()
        val data = JSONObject(mapOf("status" to 1, "push_data" to listOf(payload), "next_fetch" to 3600))
        server.enqueue(MockResponse().setBody(JSONObject(mapOf("data" to mapOf("notifier_getPushDataToRender" to data))).toString()))
        // The server listens on AppHost.GQL_PORT, and the system property below points the app's
        // GraphQL URL at it.
        server.start(AppHost.GQL_PORT)
        System.setProperty("kelontong.gql_url", server.url("/").toString())
        LoginSessionStore(app).apply { saveLoginId("42"); setLoggedIn(true) }
        try {
            val before = System.currentTimeMillis()
            // Launching the main screen is what the test expects to trigger the fetch.
            AppHost.launchMain()
            AppHost.runUntil { shadowOf(manager).getNotification(31) != null }
            val stored = runBlocking { withContext(Dispatchers.IO) { RoomNotificationDB.getInstance(app).notificationDao().getById(31) } }!!
            assertEquals("https://img.example/c.png" to "https://img.example/e.png", stored.visualCollapsedImg to stored.visualExpandedImg)
            // The request body must contain the operation's selection for
            // notifier_getPushDataToRender.
            assertTrue(server.takeRequest().body.readUtf8().contains("notifier_getPushDataToRender {"))
            // next_fetch 3600 is read as seconds, so the interval must reach at least the start
            // time plus 3,600,000 ms.
            AppHost.runUntil { AmplificationPrefs(app).amplificationInterval >= before + 3_600_000 }
        } finally {
            // Runs even when an assertion fails, so later tests start logged out and the port is
            // freed.
            LoginSessionStore(app).clearSession()
            server.shutdown()
        }
    }
}
