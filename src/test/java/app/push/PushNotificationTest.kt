/*
 * Posts each kind of push through the messaging service under Robolectric and follows it to the
 * shown notification, the stored status and the main screen it opens. A MockWebServer answers
 * every image request with the same bytes. The helpers build push data, wait for a posted
 * notification, read the stored status, click a view of a notification's RemoteViews and read the
 * link of the next started activity. The tests cover image fetching per kind, delete, silent and
 * failing pushes, a carousel arrow, banner and persistent taps, and button, content and delete
 * intents.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.widget.FrameLayout
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.evlatia.notifications.database.RoomNotificationDB
import com.evlatia.notifications.model.NotificationStatus
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private val images = MockWebServer()

    @Before
    fun start() {
        // The decoded bytes in png answer every request whatever its path, so any URL built by
        // image() loads.
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        images.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(png))
        }
        images.start()
        // Run off the main thread; together with cancelAll, each test begins with no records and
        // no notifications.
        runBlocking { withContext(Dispatchers.IO) { RoomNotificationDB.getInstance(app).clearAllTables() } }
        manager.cancelAll()
    }

    @After
    fun stop() = images.shutdown()

    /**
     * Example: image("g1") gives a server URL ending in /g1.png, which is how the fetched paths
     * identify each image.
     */
    private fun image(name: String) = images.url("/$name.png").toString()

    private fun push(id: Int, type: String, vararg extra: Pair<String, String>) {
        // Extras are added last, so an extra with the same key as a base field replaces it;
        // push(1, "General") alone titles the notification Title 1.
        val data = mapOf("notificationId" to "$id", "campaignId" to "$id", "notificationType" to type, "title" to "Title $id", "message" to "Message $id") + extra
        // A fresh service instance handles each push.
        Robolectric.buildService(KelontongFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("kelontong@fcm.example").setData(data).build())
    }

    private fun posted(id: Int): Notification {
        // Returns at once when the id is already posted, as with a persistent notification that
        // stays up after a tap.
        AppHost.runUntil { shadowOf(manager).getNotification(id) != null }
        return shadowOf(manager).getNotification(id)!!
    }

    private fun status(id: Int) = runBlocking { withContext(Dispatchers.IO) { RoomNotificationDB.getInstance(app).notificationDao().getById(id)?.notificationStatus } }

    /** A tap on a view of the notification, as the notification shade performs it. */
    private fun tap(views: android.widget.RemoteViews, viewId: Int) {
        // apply inflates the RemoteViews into real views under a FrameLayout, and performClick
        // fires the click intent set on that view.
        views.apply(app, FrameLayout(app)).findViewById<android.view.View>(viewId).performClick()
    }

    /** The link the main screen was started with. */
    private fun opened(): String? {
        // peekNextStartedActivity leaves the intent in place and nextStartedActivity below takes
        // it, so each call consumes one start.
        AppHost.runUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(KelontongMainActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra(KelontongMainActivity.APP_LINK)
    }

    @Test
    fun eachKindIsPostedWithItsImagesFetched() {
        push(1, "General")
        assertEquals("Title 1", posted(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        push(2, "Image", "media" to """{"high_quality_url":"${image("image")}"}""")
        assertTrue(posted(2).extras.containsKey(Notification.EXTRA_PICTURE))
        push(3, "Banner", "media" to """{"high_quality_url":"${image("banner")}"}""")
        posted(3)
        push(4, "General", "actionButtons" to """[{"text":"Buy","iconUrl":"${image("icon")}"}]""")
        assertEquals("Buy", posted(4).actions.single().title)
        push(5, "Grid", "gridData" to """[{"image":"${image("g1")}"},{"image":"${image("g2")}"}]""")
        posted(5)
        push(6, "Visual", "collapsedImg" to image("collapsed"), "expandedImg" to image("expanded"))
        posted(6)
        push(7, "Product", "product_info_list" to """[{"productImage":"${image("p1")}","productTitle":"Rice"},{"productImage":"${image("p2")}"}]""")
        posted(7)
        // requestCount covers every request so far and each takeRequest removes one, so this
        // drains all recorded paths.
        val fetched = (1..images.requestCount).map { images.takeRequest().path }
        // containsAll checks only one image per kind, so extra fetches such as g2 or p2 do not
        // change the result.
        assertTrue(fetched.containsAll(listOf("/image.png", "/banner.png", "/icon.png", "/g1.png", "/collapsed.png", "/p1.png")))
        AppHost.runUntil { status(7) == NotificationStatus.ACTIVE }
    }

    @Test
    fun deleteCancelsAndDropAndSilentShowNothing() {
        push(8, "General")
        posted(8)
        // A Delete push carrying the id of a shown notification removes that notification.
        push(8, "Delete")
        AppHost.runUntil { shadowOf(manager).getNotification(8) == null }
        push(9, "Silent")
        // This product's only image host cannot resolve, so the push is expected to end COMPLETED
        // without being posted.
        push(10, "Product", "product_info_list" to """[{"productImage":"https://unreachable.invalid/p.png"}]""")
        AppHost.runUntil { status(10) == NotificationStatus.COMPLETED }
        // Checked only after waiting on 10, so the Silent push has had time to be handled.
        assertEquals(null, shadowOf(manager).getNotification(9))
        assertEquals(null, shadowOf(manager).getNotification(10))
    }

    @Test
    fun aCarouselArrowPostsTheNextSlide() {
        push(11, "Carousel", "carousel" to """[{"title":"One","imageUrl":"${image("c1")}"},{"title":"Two","imageUrl":"${image("c2")}"}]""")
        val first = posted(11)
        // The right arrow sits in the expanded view, so the tap goes through bigContentView.
        tap(first.bigContentView, R.id.ivArrowRight)
        // The repost is a new Notification object, so identity, not equality, shows that the slide
        // changed.
        AppHost.runUntil { shadowOf(manager).getNotification(11) !== first }
        val next = shadowOf(manager).getNotification(11)!!.bigContentView.apply(app, FrameLayout(app))
        assertEquals("Two", next.findViewById<android.widget.TextView>(R.id.tvCarouselTitle).text.toString())
    }

    @Test
    fun aBannerOrPersistentItemTapOpensItsAppLinkAndThePersistentCloseCompletesIt() {
        push(12, "Banner", "media" to """{"high_quality_url":"${image("b")}"}""", "appLink" to "https://mitra.store.example/promo")
        tap(posted(12).bigContentView, R.id.bannerContainer)
        assertEquals("https://mitra.store.example/promo", opened())

        // Example: item.format(2, "Kasir", "kasir") gives id p2, text Kasir and a link ending in
        // /kasir.
        val item = """{"id":"p%d","text":"%s","icon":"${image("p")}","appLink":"https://mitra.store.example/%s"}"""
        // Items past the four slots are left out.
        val more = (3..5).joinToString("") { "," + item.format(it, "Lain", "lain") }
        // Five items are sent, and persistentItem1 and persistentItem2 hold the first two.
        push(13, "Persist", "persistentButtons" to "[${item.format(1, "Stok", "stok")},${item.format(2, "Kasir", "kasir")}$more]")
        // A persistent item click leaves the notification posted, so posted(13) can be read again
        // for the next tap.
        tap(posted(13).contentView, R.id.persistentItem2)
        assertEquals("https://mitra.store.example/kasir", opened())
        tap(posted(13).contentView, R.id.persistentItem1)
        assertEquals("https://mitra.store.example/stok", opened())
        // The close button removes the notification and leaves its record COMPLETED.
        tap(posted(13).contentView, R.id.ivPersistentClose)
        AppHost.runUntil { status(13) == NotificationStatus.COMPLETED }
        assertEquals(null, shadowOf(manager).getNotification(13))
    }

    @Test
    fun aTapOrButtonOpensItsLinkAndCancelsAndASwipeCompletesTheRecord() {
        push(14, "General", "appLink" to "https://mitra.store.example/stok", "actionButtons" to """[{"text":"Beli","appLink":"https://mitra.store.example/beli"},{"text":"Nanti"}]""")
        // actions[0] is the Beli button, whose own appLink wins over the notification's; the click
        // also cancels the notification.
        posted(14).actions[0].actionIntent.send()
        assertEquals("https://mitra.store.example/beli", opened())
        AppHost.runUntil { shadowOf(manager).getNotification(14) == null }
        push(15, "General", "appLink" to "https://mitra.store.example/stok")
        // contentIntent carries no item, so the notification's own appLink opens.
        posted(15).contentIntent.send()
        assertEquals("https://mitra.store.example/stok", opened())
        push(16, "General")
        // deleteIntent is the path taken when the user clears the notification, and it marks the
        // record COMPLETED.
        posted(16).deleteIntent.send()
        AppHost.runUntil { status(16) == NotificationStatus.COMPLETED }
    }
}
