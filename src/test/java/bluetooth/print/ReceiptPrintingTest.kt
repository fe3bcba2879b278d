/*
 * Drives the page's Bluetooth printer bridge calls through the launched main screen: connecting,
 * listing paired printers, and printing a receipt. Before each test an enabled shadow adapter has
 * two bonded devices: one named RPP02N with a printer device class, and one with neither a name
 * nor a class. Bridge calls run on the bridge thread through AppHost, and their answers are read
 * from the javascript: URL the WebView loaded last. For printing, the test builds the started
 * EpposPrinterService itself and reads what was written from the shadow socket's output.
 */
package bluetooth.print

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.printer.service.EpposPrinterService
import com.evlatia.kelontongapp.start.HostShadows
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class ReceiptPrintingTest {
    private val mac = "00:11:22:33:44:55"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pairPrinter() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val printer = ShadowBluetoothDevice.newInstance(mac)
        shadowOf(printer).setName("RPP02N")
        // Major class imaging (0x0600) with the printer bit (0x80).
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.java, 0x0680)))
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        adapter.setEnabled(true)
        // The second device has no name or class, so it is the one that must not show up in the
        // printer list.
        adapter.setBondedDevices(setOf(printer, ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB")))
    }

    @Test
    fun connectCallsBackConnected() {
        val (activity, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { activity.javascriptInterface.connect(mac, "onConn", "onErr") }
        val connected = "javascript:onConn('{\"macAddress\":\"$mac\",\"status\":\"connected\"}');"
        // Passes once the WebView has loaded exactly this callback. Otherwise runUntil fails with
        // "timed out" after ten seconds.
        AppHost.runUntil { shadowOf(webView).lastLoadedUrl == connected }
    }

    @Test
    @Config(shadows = [HostShadows.Printers::class])
    fun aDeviceThatDoesNotAnswerIsReportedDisconnected() {
        val (activity, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { activity.javascriptInterface.connect("66:77:88:99:AA:BB", "onConn", "onErr") }
        // The unanswered device is reported through onConn with status disconnected, not through
        // onErr.
        assertEquals("""{"macAddress":"66:77:88:99:AA:BB","status":"disconnected"}""", AppHost.awaitCallback(webView, "onConn"))
    }

    @Test
    fun findBluetoothPrintersListsOnlyThePairedPrinter() {
        val (activity, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { activity.javascriptInterface.findBluetoothPrinters("cb") }
        // Only the device with the printer class is listed, with its name, address and type
        // printer.
        assertEquals("[{\"name\":\"RPP02N\",\"macAddress\":\"$mac\",\"type\":\"printer\"}]", AppHost.awaitCallback(webView, "cb"))
    }

    @Test
    fun printReceiptWritesTheEscPosBytes() {
        val (activity, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { activity.javascriptInterface.connect(mac, "onConn", "onErr") }
        // Printing starts only after the driver has reached STATE_CONNECTED.
        AppHost.runUntil { BluetoothPrintDriver.getInstance().state == BluetoothPrintDriver.STATE_CONNECTED }
        // The receipt ends centred; the printer is reset between jobs, so the second prints the same.
        val receipt = """[{"type":"text","text":"TOKO"},{"type":"line"},{"type":"text","text":"Terima kasih","alignment":"center"},{"type":"cut"}]"""
        // The line element becomes 32 dashes and a newline, and the cut becomes five newlines.
        val expected = byteArrayOf(0x1B, 0x40) + "TOKO\n".toByteArray() + ("-".repeat(32) + "\n").toByteArray() +
            byteArrayOf(0x1B, 0x61, 1) + "Terima kasih\n".toByteArray() + "\n\n\n\n\n".toByteArray()
        repeat(2) {
            AppHost.onBridgeThread { activity.javascriptInterface.printReceipt(mac, receipt, "cb") }
            // printReceipt only asks for the service to start. The test takes that intent, builds
            // the service from it and delivers a single start command.
            val intent = shadowOf(app).nextStartedService
            Robolectric.buildService(EpposPrinterService::class.java, intent).create().startCommand(0, 1)

            val sink = shadowOf(BluetoothPrintDriver.socket).outputStreamSink
            val written = ByteArray(expected.size)
            var read = 0
            // A read can return fewer bytes than asked for, so reading repeats until every
            // expected byte has arrived.
            while (read < expected.size) read += sink.read(written, read, expected.size - read)
            assertEquals(expected.toList(), written.toList())
        }
    }

    @Test
    fun anEmptyMacAddressGetsItsError() {
        val (activity, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { activity.javascriptInterface.printReceipt("", "[]", "cb") }
        // An empty address is answered straight through the callback with this message.
        assertEquals("The printer address is empty", AppHost.awaitCallback(webView, "cb"))
    }
}
