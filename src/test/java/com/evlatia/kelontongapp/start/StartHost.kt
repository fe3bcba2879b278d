package com.evlatia.kelontongapp.start

import android.app.Application
import android.app.NotificationManager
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

/**
 * The README's start: Robolectric hosts the app, launches the launcher activity, and then plays
 * the web page's part. Each line of standard input is one bridge call, `method arg1 arg2 ...`
 * (quote an argument with '...' or "..."), or `push key=value ...` for a push message. What the app
 * sends back is printed: javascript: callbacks, started activities and services, toasts and
 * notifications.
 */
@RunWith(RobolectricTestRunner::class)
class StartHost {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val bridgeNames = listOf("Kelontong", "LocationJSInterface", "KelontongAnalytics")
    private var lastUrl: String? = null
    private var toasts = 0
    private var notifications = 0

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(KelontongMainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        settle(webView) { shadowOf(webView).lastLoadedUrl != null }
        println("cookies ${CookieManager.getInstance().getCookie(KelontongMainActivity.COOKIE_DOMAIN)}")
        val bridges = bridgeNames.mapNotNull { shadowOf(webView).getJavascriptInterface(it) }
        System.`in`.bufferedReader().lineSequence().forEach { line ->
            val args = TOKEN.findAll(line).map { m -> m.groupValues[1].ifEmpty { m.groupValues[2].ifEmpty { m.groupValues[3] } } }.toList()
            if (args.isEmpty()) return@forEach
            try {
                if (args[0] == "push") push(args.drop(1)) else call(bridges, args[0], args.drop(1))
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

    private fun push(pairs: List<String>) {
        val data = pairs.associate { it.substringBefore('=') to it.substringAfter('=') }
        val service = Robolectric.buildService(KelontongFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("kelontong@fcm.example").setData(data).build())
    }

    /** Runs the main thread until it is quiet, printing what the app sent back. */
    private fun settle(webView: WebView, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < QUIET_MS && !done()) {
            if (looper.isIdle) {
                Thread.sleep(10)
                looper.idleFor(Duration.ofMillis(10))
            } else {
                looper.runOneTask()
                quietSince = System.currentTimeMillis()
            }
            if (report(webView)) quietSince = System.currentTimeMillis()
        }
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
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast ${ShadowToast.getTextOfLatestToast()}")
            reported = true
        }
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        posted.drop(notifications).forEach {
            println("notification ${it.extras.getCharSequence("android.title")} | ${it.extras.getCharSequence("android.text")}")
            reported = true
        }
        notifications = posted.size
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
