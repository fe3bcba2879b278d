package com.evlatia.kelontongapp.start

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothSocket
import bluetooth.print.BluetoothPrintDriver
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.nfc.NfcAdapter
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.evlatia.kelontongapp.TestCard
import com.evlatia.kelontongapp.camera.CameraFragment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.ByteArrayOutputStream
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.widget.FrameLayout
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.robolectric.RuntimeEnvironment
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The README's start: Robolectric hosts the app, launches the launcher activity, and then plays
 * the web page's part. Each line of standard input is one bridge call, `method arg1 arg2 ...`
 * (quote an argument with '...' or "..."), or `push key=value ...` for a push message. What the app
 * sends back is printed: javascript: callbacks, started activities and services, toasts and
 * notifications.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestCard::class])
class StartHost {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val bridgeNames = listOf("Kelontong", "LocationJSInterface", "KelontongAnalytics")
    private var lastUrl: String? = null
    private var toasts = 0
    private var shown = mapOf<Int, Notification>()
    private lateinit var main: KelontongMainActivity
    private var screen: Pair<Int, Activity>? = null

    @Test
    fun run() {
        setUpDevice()
        val controller = Robolectric.buildActivity(KelontongMainActivity::class.java).setup()
        main = controller.get()
        val webView = main.findViewById<WebView>(R.id.webview)
        AppHost.runUntil { shadowOf(webView).lastLoadedUrl != null }
        settle(webView) { false }
        println("cookies ${CookieManager.getInstance().getCookie(KelontongMainActivity.COOKIE_DOMAIN)}")
        val bridges = bridgeNames.mapNotNull { shadowOf(webView).getJavascriptInterface(it) }
        // The page's lines arrive while the app keeps running, as on a phone.
        val lines = LinkedBlockingQueue<String>()
        Thread {
            System.`in`.bufferedReader().lineSequence().forEach { lines.put(it) }
            lines.put(END)
        }.apply { isDaemon = true; start() }
        while (true) {
            val line = lines.poll(10, TimeUnit.MILLISECONDS)
            if (line == null) {
                settle(webView) { true }
                continue
            }
            if (line === END) break
            val args = TOKEN.findAll(line).map { m -> m.groupValues[1].ifEmpty { m.groupValues[2].ifEmpty { m.groupValues[3] } } }.toList()
            if (args.isEmpty()) continue
            try {
                val current = screen?.second
                when {
                    args[0] == "push" -> push(args.drop(1))
                    args[0] == "tapNotification" -> tapNotification(args[1].toInt(), args[2])
                    // The user leaves the app and comes back to it.
                    args[0] == "switchBack" -> controller.pause().stop().restart().start().resume()
                    current != null && args[0] in SCREEN_COMMANDS -> onScreen(current, args)
                    else -> call(bridges, args[0], args.drop(1))
                }
            } catch (e: Exception) {
                println("error ${e.cause ?: e}")
            }
            settle(webView) { false }
        }
        // Work that the last line started in the background (a log, a download) is let finish.
        Thread.sleep(QUIET_MS)
        settle(webView) { false }
    }

    private fun call(bridges: List<Any>, name: String, args: List<String>) {
        val method = bridges.flatMap { bridge -> bridge.javaClass.methods.map { bridge to it } }.firstOrNull { (_, m) ->
            m.name == name && m.parameterCount == args.size && m.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: throw IllegalArgumentException("no bridge method $name with ${args.size} arguments")
        val values = method.second.parameterTypes.zip(args).map { (type, arg) ->
            when {
                arg == "null" -> null
                type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> arg.toInt()
                else -> arg
            }
        }
        // A page's calls arrive on the WebView's JavaBridge thread, which has a looper of its own.
        val result = AppHost.onBridgeThread { method.second.invoke(method.first, *values.toTypedArray()) }
        if (method.second.returnType != Void.TYPE) println("returned $result")
    }

    /** The device the app runs on: Bluetooth on with a paired receipt printer, NFC on, permissions granted. */
    private fun setUpDevice() {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.CAMERA,
            Manifest.permission.NFC, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        val printer = ShadowBluetoothDevice.newInstance(PRINTER_MAC)
        shadowOf(printer).setName("RPP02N")
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java, ClassParameter.from(Int::class.java, 0x0680)))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(printer))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /** The user's part on a screen the bridge opened: a scanned code, a picture, a card, a tap, back. */
    private fun onScreen(current: Activity, args: List<String>) {
        when (args[0]) {
            "scan" -> AppHost.scan(current, args[1])
            "capture" -> ((current as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container) as CameraFragment)
                .processImageBytes(ByteArrayOutputStream().also {
                    Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
                }.toByteArray())
            "tap" -> AppHost.newIntent(current, TestCard.tapIntent(emoney = args.getOrNull(1) != "other"))
            "click" -> (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(id(args[1]))
                ?: current.findViewById(id(args[1]))).performClick()
            "back" -> current.onBackPressed()
        }
    }

    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    /** The notification shade's part: a tap on a view of a posted notification (expanded if it has that view). */
    private fun tapNotification(id: Int, viewName: String) {
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)
        val views = listOfNotNull(notification.bigContentView, notification.contentView).map { it.apply(app, FrameLayout(app)) }
        views.mapNotNull { it.findViewById<View>(id(viewName)) }.first().performClick()
    }

    private fun push(pairs: List<String>) {
        val data = pairs.associate { it.substringBefore('=') to it.substringAfter('=') }
        val service = Robolectric.buildService(KelontongFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("kelontong@fcm.example").setData(data).build())
    }

    /** Runs the main thread until it is quiet (or one step, when done already holds), printing what the app sent back. */
    private fun settle(webView: WebView, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        var quietSince = System.currentTimeMillis()
        do {
            if (looper.isIdle) {
                Thread.sleep(10)
                looper.idleFor(Duration.ofMillis(10))
            } else {
                looper.runOneTask()
                quietSince = System.currentTimeMillis()
            }
            if (report(webView)) quietSince = System.currentTimeMillis()
        } while (System.currentTimeMillis() - quietSince < QUIET_MS && !done())
        report(webView)
    }

    private fun report(webView: WebView): Boolean {
        var reported = false
        val url = shadowOf(webView).lastLoadedUrl
        if (url != null && url != lastUrl) {
            println(if (url.startsWith("javascript:")) url else "loaded $url")
            lastUrl = url
            if (!url.startsWith("javascript:")) playPageLoad(webView, url)
            reported = true
        }
        val shadowApp = shadowOf(app)
        generateSequence { shadowApp.nextStartedActivity }.forEach {
            println("activity ${describe(it)}")
            reported = true
        }
        generateSequence { shadowApp.nextStartedService }.forEach { intent ->
            println("service ${describe(intent)}")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(type, intent).create().startCommand(0, 1)
            reported = true
        }
        AppHost.openStartedScreen(main)?.let {
            screen = it
            println("screen ${it.second.javaClass.simpleName}")
            reported = true
        }
        screen?.let { (requestCode, current) ->
            if (current.isFinishing) {
                println("screen closed with result ${shadowOf(current).resultCode}")
                screen = null
                AppHost.returnResult(main, requestCode, current)
                reported = true
            }
        }
        val socket = ReflectionHelpers.getStaticField<BluetoothSocket?>(BluetoothPrintDriver::class.java, "socket")
        val sink = socket?.let { shadowOf(it).outputStreamSink }
        if (sink != null && sink.available() > 0) {
            val bytes = ByteArray(sink.available()).also { sink.read(it) }
            println("printer ${bytes.joinToString(" ") { "%02X".format(it) }}")
            reported = true
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast ${ShadowToast.getTextOfLatestToast()}")
            reported = true
        }
        val manager = app.getSystemService(NotificationManager::class.java)
        val posted = manager.activeNotifications.associate { it.id to it.notification }
        posted.filter { (id, notification) -> shown[id] !== notification }.forEach { (id, notification) ->
            println("notification $id ${notification.extras.getCharSequence("android.title")} | ${notification.extras.getCharSequence("android.text")}")
            reported = true
        }
        shown.keys.filter { it !in posted }.forEach {
            println("notification $it cancelled")
            reported = true
        }
        shown = posted
        return reported
    }

    /** The WebView engine's part of a page load: the client hears it start, fail if the host can't be reached, and finish. */
    private fun playPageLoad(webView: WebView, url: String) {
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        val failure = try {
            (URL(url).openConnection() as HttpURLConnection).apply { connectTimeout = 2000 }.responseCode
            null
        } catch (e: IOException) {
            e
        }
        if (failure != null) {
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            val error = object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
                override fun getDescription() = failure.toString()
            }
            client.onReceivedError(webView, request, error)
        }
        client.onPageFinished(webView, url)
    }

    private fun describe(intent: Intent): String {
        val extras = intent.extras?.keySet()?.joinToString(" ") { "$it=${intent.extras?.get(it)}" }.orEmpty()
        return "${intent.component?.className ?: intent.action} ${intent.dataString.orEmpty()} $extras".trim()
    }

    companion object {
        private const val QUIET_MS = 1500L
        private val END = String(charArrayOf('\u0000'))
        private const val PRINTER_MAC = "00:11:22:33:44:55"
        private val SCREEN_COMMANDS = setOf("scan", "capture", "tap", "click", "back")
        private val TOKEN = Regex("""'([^']*)'|"([^"]*)"|(\S+)""")

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartHost::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
