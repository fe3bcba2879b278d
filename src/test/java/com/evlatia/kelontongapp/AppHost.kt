/*
 * Shared helpers for Robolectric tests that drive the main screen: launching it, running bridge
 * calls on their own thread as the WebView does, and pumping the main looper until a condition
 * holds. All waiting goes through runMainOnce. It runs one queued main-thread task, or when the
 * queue is idle it sleeps and moves the looper clock 5 ms, so delayed work comes due. The other
 * helpers do by hand what the system does between screens: start a screen launched for a result,
 * return its result, deliver a new intent, or hand over a decoded scan.
 */
package com.evlatia.kelontongapp

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.HandlerThread
import android.os.Looper
import android.webkit.WebView
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * What the tests and the start share: the launched main screen, the WebView's bridge thread, and
 * running the main thread until something has happened.
 */
object AppHost {
    /** The GraphQL endpoint of the tests: one port, as the app builds its client once. */
    const val GQL_PORT = 18731

    /**
     * Created on first use as a single started thread named JavaBridge, and reused by every later
     * call in the process.
     */
    private val bridgeThread by lazy { HandlerThread("JavaBridge").apply { start() } }

    fun launchMain(): Pair<KelontongMainActivity, WebView> {
        val activity = Robolectric.buildActivity(KelontongMainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        // The screen counts as launched only once its WebView has loaded some URL.
        runUntil { shadowOf(webView).lastLoadedUrl != null }
        return activity to webView
    }

    fun <T> onBridgeThread(call: () -> T): T {
        val task = FutureTask(Callable { call() })
        Handler(bridgeThread.looper).post(task)
        // The main thread keeps running while the task waits. Bridge code that waits on work
        // posted to the main thread can therefore still finish.
        while (!task.isDone) runMainOnce()
        // If call threw, get rethrows that failure wrapped in an ExecutionException.
        return task.get()
    }

    /** Runs the main thread until done() holds; fails after ten seconds. */
    fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10)
        while (!done()) {
            // Throws IllegalStateException("timed out") once the ten seconds have passed.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            runMainOnce()
        }
    }

    /** Runs the main thread until the WebView loads a javascript: callback of that name. */
    fun awaitCallback(webView: WebView, callback: String): String {
        runUntil { shadowOf(webView).lastLoadedUrl?.startsWith("javascript:$callback(") == true }
        // Removes the javascript:name(' prefix and the '); suffix, so javascript:cb('abc'); gives
        // abc.
        return shadowOf(webView).lastLoadedUrl!!.removePrefix("javascript:$callback('").removeSuffix("');")
    }

    /** Hands a decoded code to a scanner screen the way zxing's decoder thread does. */
    fun scan(scanner: Activity, text: String) {
        val barcodeView = scanner.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner).barcodeView
        // resultCallback is a private field of the barcode view, so it is read through reflection.
        val resultCallback = ReflectionHelpers.getField<Handler.Callback>(barcodeView, "resultCallback")
        val result = BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null)
        // The message's what is zxing_decode_succeeded and its obj is the BarcodeResult, the same
        // shape the decoder thread posts.
        resultCallback.handleMessage(Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result))
    }

    /** Starts, as the host would, the screen that the activity started for a result. */
    fun openStartedScreen(activity: Activity): Pair<Int, Activity>? {
        // Returns null when the activity started nothing for a result.
        val started = shadowOf(activity).nextStartedActivityForResult ?: return null
        // The screen's class is loaded from the intent's component name, so the intent must name
        // its component explicitly.
        val type = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        return started.requestCode to Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** Hands a finished screen's result back to the activity that started it. */
    fun returnResult(activity: Activity, requestCode: Int, screen: Activity) {
        val shadow = shadowOf(screen)
        // onActivityResult is protected, so it is called through reflection with the result code
        // and intent that the shadow recorded for the finished screen.
        ReflectionHelpers.callInstanceMethod<Unit>(
            activity, "onActivityResult", ClassParameter.from(Int::class.java, requestCode),
            ClassParameter.from(Int::class.java, shadow.resultCode), ClassParameter.from(Intent::class.java, shadow.resultIntent)
        )
    }

    /** Delivers an intent to a running activity, as the system does for a singleTop or singleTask one. */
    fun newIntent(activity: Activity, intent: Intent) {
        // onNewIntent is protected, so it is also reached through reflection.
        ReflectionHelpers.callInstanceMethod<Unit>(activity, "onNewIntent", ClassParameter.from(Intent::class.java, intent))
    }

    private fun runMainOnce() {
        val looper = shadowOf(Looper.getMainLooper())
        if (!looper.isIdle) {
            looper.runOneTask()
        } else {
            // The main thread's clock is the host's: it moves on as the real one does.
            Thread.sleep(5)
            looper.idleFor(Duration.ofMillis(5))
        }
    }
}
