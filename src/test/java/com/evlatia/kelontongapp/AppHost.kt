package com.evlatia.kelontongapp

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.webkit.WebView
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * What the tests and the start share: the launched main screen, the WebView's bridge thread, and
 * running the main thread until something has happened.
 */
object AppHost {
    private val bridgeThread by lazy { HandlerThread("JavaBridge").apply { start() } }

    fun launchMain(): Pair<KelontongMainActivity, WebView> {
        val activity = Robolectric.buildActivity(KelontongMainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        runUntil { shadowOf(webView).lastLoadedUrl != null }
        return activity to webView
    }

    fun <T> onBridgeThread(call: () -> T): T {
        val task = FutureTask(Callable { call() })
        Handler(bridgeThread.looper).post(task)
        while (!task.isDone) runMainOnce()
        return task.get()
    }

    /** Runs the main thread until done() holds; fails after ten seconds. */
    fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10)
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            runMainOnce()
        }
    }

    /** Runs the main thread until the WebView loads a javascript: callback of that name. */
    fun awaitCallback(webView: WebView, callback: String): String {
        runUntil { shadowOf(webView).lastLoadedUrl?.startsWith("javascript:$callback(") == true }
        return shadowOf(webView).lastLoadedUrl!!.removePrefix("javascript:$callback('").removeSuffix("');")
    }

    private fun runMainOnce() {
        val looper = shadowOf(Looper.getMainLooper())
        if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
    }
}
