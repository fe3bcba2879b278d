/*
 * Checks two steps of push handling: turning a data bundle, where every value arrives as a string,
 * into a typed BaseNotificationModel, and then downloading the model's images. When an image
 * cannot be fetched, the download step removes or downgrades whatever depends on that image. An
 * expired notification keeps its remote address instead.
 */
package app.push

import android.os.Bundle
import app.notification.common.PushPayloadParser
import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.Carousel
import com.evlatia.notifications.model.Media
import com.evlatia.notifications.model.NotificationMode
import com.evlatia.notifications.model.NotificationStatus
import com.evlatia.notifications.model.ProductInfo
import kotlinx.coroutines.runBlocking
import notification.image.ImageDownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushPayloadTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The reserved .invalid top-level domain never resolves, so every download of this address
     * fails.
     */
    private val unreachable = "https://unreachable.invalid/i.png"

    @Test
    fun aPayloadsStringsBecomeTypedFields() {
        val model = PushPayloadParser.fromBundle(Bundle().apply {
            putString("notificationId", "5")
            // 9000000000 is larger than Int's maximum of 2147483647, so this field only comes back
            // as 9_000_000_000L if it is parsed as a Long.
            putString("campaignId", "9000000000")
            putString("priorityPreOreo", "1")
            putString("notificationType", "Visual")
            putString("collapsedImg", "c.png")
            putString("expandedImg", "e.png")
            putString("vibrate", "false")
            putString("isOffline", "true")
            putString("endTime", "1700000000000")
            // The null element in the carousel array is skipped, so only the one item titled A
            // comes back.
            putString("carousel", """[{"title":"A"},null]""")
        })
        assertEquals(5, model.notificationId)
        assertEquals(9_000_000_000L, model.campaignId)
        assertEquals("c.png", model.visualCollapsedImg)
        assertEquals("e.png", model.visualExpandedImg)
        assertEquals(false, model.isVibration)
        assertEquals(NotificationMode.OFFLINE, model.notificationMode)
        assertEquals(1_700_000_000_000L, model.endTime)
        assertEquals(listOf("A"), model.carousel.map { it.title })
        // An empty bundle has no isOffline key and gives POST_NOW, while "true" above gave
        // OFFLINE.
        assertEquals(NotificationMode.POST_NOW, PushPayloadParser.fromBundle(Bundle()).notificationMode)
    }

    /**
     * runBlocking makes each call wait for the whole download before the test reads the returned
     * model.
     */
    private fun download(model: BaseNotificationModel) = runBlocking { ImageDownloadManager.download(context, model) }

    @Test
    fun imagesThatStayRemoteDropWhatNeedsThem() {
        // A banner whose media image stays remote loses its media entirely.
        val banner = download(BaseNotificationModel(type = "Banner", media = Media(null, unreachable, null, null, null, "m")))
        assertNull(banner.media)

        // A product whose image stays remote becomes type Drop and is marked COMPLETED. A carousel
        // in the same state falls back to General.
        val product = download(BaseNotificationModel(type = "Product", productInfo = arrayListOf(ProductInfo(productImage = unreachable))))
        assertEquals("Drop", product.type)
        assertEquals(NotificationStatus.COMPLETED, product.notificationStatus)

        val carousel = download(BaseNotificationModel(type = "Carousel", carousel = arrayListOf(Carousel(imageUrl = unreachable))))
        assertEquals("General", carousel.type)

        // With endTime 1 and a ttl of 60 the notification is already past its end. Its media is
        // then kept, still pointing at the remote highQualityUrl, instead of being dropped.
        val expired = BaseNotificationModel(type = "Banner", endTime = 1, media = Media(null, unreachable, null, null, null, "m")).apply { ttl = 60 }
        assertEquals(unreachable, download(expired).media?.highQualityUrl)
    }
}
