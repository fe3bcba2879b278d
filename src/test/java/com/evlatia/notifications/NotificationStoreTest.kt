/*
 * Robolectric tests of the notification store. A push Bundle is parsed by PushPayloadParser into a
 * BaseNotificationModel, written through the database, and read back through the DAO. The tests
 * query rows by status, by time window and by expiry, and separately send the model through a byte
 * Parcel round trip. All tests share the one instance from RoomNotificationDB.getInstance, which
 * is emptied before each test so that no rows carry over. Models are compared by their Gson JSON,
 * so every serialized field is checked without relying on equals.
 */
package com.evlatia.notifications

import android.os.Bundle
import app.notification.click.ParcelUtils
import app.notification.common.PushPayloadParser
import com.evlatia.notifications.database.RoomNotificationDB
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationMode
import com.evlatia.notifications.model.NotificationStatus
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationStoreTest {
    private val db = RoomNotificationDB.getInstance(RuntimeEnvironment.getApplication())
    private val dao = db.notificationDao()

    /**
     * Every Bundle value is a string, with nested lists and media given as JSON text. startTime
     * 1000 and endTime 5000 set the active window probed further down.
     */
    private fun payload() = PushPayloadParser.fromBundle(Bundle().apply {
        putString("notificationId", "7")
        putString("campaignId", "70")
        putString("notificationType", "Carousel")
        putString("title", "Promo")
        putString("media", """{"high_quality_url":"https://img.example/h.png","id":"m1"}""")
        putString("actionButtons", """[{"text":"Buy","type":"atc","appLink":"mitra://buy"}]""")
        putString("persistentButtons", """[{"id":"p1","text":"Open","icon":"https://img.example/p.png"}]""")
        putString("carousel", """[{"title":"One","imageUrl":"https://img.example/1.png"}]""")
        putString("gridData", """[{"image":"https://img.example/g.png"}]""")
        putString("product_info_list", """[{"productImage":"https://img.example/p1.png","reviewScore":4.5}]""")
        putString("startTime", "1000")
        putString("endTime", "5000")
        putString("isOffline", "true")
        putString("isTest", "true")
        putString("collapsedImg", "https://img.example/c.png")
    })

    /**
     * clearAllTables runs through io like every other database call, so each test starts from an
     * empty store even though the instance is shared.
     */
    @Before
    fun emptyStore() = io { db.clearAllTables() }

    /**
     * Runs the block on Dispatchers.IO and blocks the test until it returns, which keeps database
     * work off the thread Robolectric runs tests on, its main thread.
     */
    private fun <T> io(block: () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    @Test
    fun aParsedPushIsStoredReadBackUpdatedAndDeleted() {
        val model = payload()
        io { db.insert(model) }
        val stored = io { dao.getById(7) }!!
        assertEquals(Gson().toJson(model), Gson().toJson(stored))
        // The parsed "isOffline" value of "true" is expected to come back as OFFLINE mode.
        assertEquals(NotificationMode.OFFLINE, stored.notificationMode)
        assertEquals("https://img.example/c.png", stored.visualCollapsedImg)
        // The test expects a freshly parsed push to be stored with PENDING status.
        assertEquals(listOf(7), io { dao.getByStatus(NotificationStatus.PENDING) }.map { it.notificationId })
        // 2000 lies between startTime 1000 and endTime 5000, so row 7 is active. At 6000, which is
        // past endTime 5000, no row is.
        assertEquals(listOf(7), io { dao.getActiveNotifications(2000) }.map { it.notificationId })
        assertEquals(emptyList<Int>(), io { dao.getActiveNotifications(6000) }.map { it.notificationId })

        // The same in-memory model is changed and written back, and the update is matched to the
        // stored row by notificationId 7.
        model.notificationStatus = NotificationStatus.ACTIVE
        io { db.update(model) }
        assertEquals(NotificationStatus.ACTIVE, io { dao.getById(7) }!!.notificationStatus)
        io { dao.delete(model) }
        assertNull(io { dao.getById(7) })
    }

    @Test
    fun expiredRowsOfAStatusAreCleared() {
        io { db.insert(BaseNotificationModel(notificationId = 1, campaignId = 1, endTime = 100, notificationStatus = NotificationStatus.COMPLETED)) }
        io { db.insert(BaseNotificationModel(notificationId = 2, campaignId = 2, endTime = 100, notificationStatus = NotificationStatus.PENDING)) }
        // Both rows ended at 100, before the cutoff of 200, but only the COMPLETED one is removed,
        // so the status is part of the match.
        io { dao.deleteExpired(200, NotificationStatus.COMPLETED) }
        assertNull(io { dao.getById(1) })
        assertEquals(2, io { dao.getById(2) }!!.notificationId)
    }

    @Test
    fun theModelCrossesIntentsWithItsUnstoredFields() {
        val model = payload().apply { ttl = 30; isPrepared = true; carouselIndex = 0 }
        // Writes the model to bytes, rebuilds a Parcel from those bytes and reads it back through
        // CREATOR.
        val copy = BaseNotificationModel.CREATOR.createFromParcel(ParcelUtils.toParcel(ParcelUtils.toBytes(model)))
        assertEquals(Gson().toJson(model), Gson().toJson(copy))
        // ttl is also checked directly, alongside the JSON comparison.
        assertEquals(30L, copy.ttl)
    }
}
