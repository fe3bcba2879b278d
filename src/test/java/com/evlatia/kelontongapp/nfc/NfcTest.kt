/*
 * Tests NFC flows with TestCard standing in for every IsoDep tag. Before each test NFC is granted,
 * present and enabled. The first test opens the NFC screen from the page, taps a card and writes
 * to it. The second taps a card that is not ISO-DEP. The third taps a card while the app is in the
 * background: it goes from NfcHandlerActivity through NfcCheckActivity to the running main screen,
 * and the card's answer comes back to the page either way.
 */
package com.evlatia.kelontongapp.nfc

import android.Manifest
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.widget.TextView
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.TestCard
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.evlatia.kelontongapp.nfc.activity.NfcCheckActivity
import com.evlatia.kelontongapp.nfc.activity.NfcHandlerActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestCard::class])
class NfcTest {
    /** The card's answer to SELECT master file (00 A4 00 00 02 3F 00), in hex. */
    private val selectAnswer = "003F020000A400" + "9000"

    @Before
    fun nfcOn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.NFC)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // This flag is static, so it is set here for every test and not only for one adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    @Test
    fun aTappedCardsAnswerComesBackToThePageAndCanBeWrittenTo() {
        val (main, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.openNfcPage() }
        val (requestCode, screen) = AppHost.openStartedScreen(main)!!
        assertEquals(screen.getString(R.string.nfc_tap_card), screen.findViewById<TextView>(R.id.nfc_title_tv).text)
        // The tap arrives as a new intent to the running screen, as the system delivers a tag to a
        // foreground activity.
        AppHost.newIntent(screen, TestCard.tapIntent(emoney = true))
        AppHost.runUntil { screen.isFinishing }
        AppHost.returnResult(main, requestCode, screen)
        assertEquals(selectAnswer, AppHost.awaitCallback(webView, "callbackResultOpenNFC"))

        AppHost.onBridgeThread { main.javascriptInterface.writeToCardNfc("gAEC") }
        // TestCard reverses whatever bytes the write sends, so the expected hex is those bytes
        // backwards followed by 9000.
        assertEquals("020180" + "9000", AppHost.awaitCallback(webView, "callbackWriteOpenNFC"))
    }

    @Test
    fun anUnsupportedCardShowsNotSupported() {
        val (main, _) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.openNfcPage() }
        val (_, screen) = AppHost.openStartedScreen(main)!!
        // A tag that offers only NFC-A is not treated as an e-money card.
        AppHost.newIntent(screen, TestCard.tapIntent(emoney = false))
        AppHost.runUntil { screen.findViewById<TextView>(R.id.nfc_title_tv).text == screen.getString(R.string.nfc_card_not_supported) }
    }

    @Test
    fun aCardTappedInTheBackgroundReachesThePage() {
        val (main, webView) = AppHost.launchMain()
        // The background tap starts the handler screen, which starts the check screen. The test
        // picks that screen's intent out of the application's started activities.
        Robolectric.buildActivity(NfcHandlerActivity::class.java, TestCard.tapIntent(emoney = true)).setup()
        val app = RuntimeEnvironment.getApplication()
        val check = shadowOf(app).nextStartedActivity
        // Recreated, as on a rotation, the check screen keeps its one fragment.
        val checkScreen = Robolectric.buildActivity(NfcCheckActivity::class.java, check).setup().recreate().get()
        assertEquals(1, checkScreen.supportFragmentManager.fragments.count { it.tag == "NfcCheckBalanceFragment" })
        // peek leaves the intent queued, so the same intent can then be taken and delivered to the
        // main screen.
        AppHost.runUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == KelontongMainActivity::class.java.name }
        AppHost.newIntent(main, shadowOf(app).nextStartedActivity)
        assertEquals(selectAnswer, AppHost.awaitCallback(webView, "callbackResultOpenNFC"))
    }
}
