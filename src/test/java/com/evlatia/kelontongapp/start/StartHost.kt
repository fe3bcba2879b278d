/*
 * Runs the app interactively under Robolectric: one JUnit test launches the main activity, then
 * reads standard input on a daemon thread while the main looper keeps running. Each line goes to a
 * host command or, failing that, to a reflective call on the WebView's JavaScript interfaces. The
 * screens list models the task's back stack: open, cover, uncover and close drive activity
 * controllers through pause, stop, restart, resume and destroy, and deliver results to the
 * starter. After every line, settle runs the looper until it has been quiet for QUIET_MS, and
 * report prints each new change and opens newly started activities as screens.
 */
package com.evlatia.kelontongapp.start

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.ContentUris
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.provider.ContactsContract
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bluetooth.print.BluetoothPrintDriver
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.TestCard
import com.evlatia.kelontongapp.camera.CameraFragment
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The README's start: Robolectric hosts the app, launches the launcher activity, and then plays
 * the web page's part. Each line of standard input is one bridge call, `method arg1 arg2 ...`
 * (quote an argument with '...' or "..."), or one of the host's commands (the README lists them).
 * What the app sends back is printed: javascript: callbacks, started activities and services,
 * the screens on top and what they show, toasts and notifications.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = HostApplication::class,
    shadows = [TestCard::class, HostShadows.AdvertisingId::class, HostShadows.FusedLocation::class, HostShadows.LoadedUrls::class, HostShadows.FileChooserResult::class, HostShadows.Starters::class, HostShadows.Printers::class],
    // The code that schedules work by the clock reads the device's clock, which `wait` moves on.
    instrumentedPackages = ["androidx.work", "app.push", "app.notification", "com.evlatia.iris"]
)
class StartHost {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Searched in this order, so when two bridges share a method name and arity the first one
     * listed wins.
     */
    private val bridgeNames = listOf("Kelontong", "LocationJSInterface", "KelontongAnalytics")
    /**
     * URL of the page now shown; javascript: loads keep it as the WebView's URL, and reloads
     * replay it.
     */
    private var pageUrl: String? = null
    /**
     * The WebView shadow's reload and goBack counts as last seen; launch resets them because a new
     * main screen has a new WebView counting from zero.
     */
    private var reloads = 0
    private var backs = 0
    /**
     * Counts already printed for toasts, download requests and user-data clears, so report prints
     * only what came after.
     */
    private var toasts = 0
    private var downloads = 0
    private var clears = 0
    private var shows = ""
    private var cookies: String? = null
    /**
     * Notifications by id as last printed, compared by instance, so reposting an id with a new
     * Notification object prints it again.
     */
    private var shown = mapOf<Int, Notification>()

    /** A screen of the task: the app's own (with its controller), or another app's or the system's. */
    private class Screen(val intent: Intent, val requestCode: Int, val starter: Activity?, val controller: ActivityController<out Activity>?, val kind: Kind) {
        val activity: Activity? get() = controller?.get()
        var state = State.RESUMED
    }

    /**
     * APP is the app's own activity, with a controller; OTHER is another app's screen; ASK is a
     * system dialog answered with allow or deny; PICKER is the contact picker; FILES is the file
     * picker.
     */
    private enum class Kind { APP, OTHER, ASK, PICKER, FILES }
    private enum class State { RESUMED, PAUSED, STOPPED }

    /** The open screens, the last on top: the main screen is at the bottom while the app runs, and none is left once the user leaves it with back. */
    private val screens = mutableListOf<Screen>()
    /**
     * The lowest main activity in the stack; it is null once no main screen is open, which is how
     * commands tell the app is closed.
     */
    private val main: KelontongMainActivity? get() = screens.firstNotNullOfOrNull { it.activity as? KelontongMainActivity }
    private val webView: WebView? get() = main?.findViewById(R.id.webview)
    private val top: Screen? get() = screens.lastOrNull()

    /** The first main screen, whose shadow reads the activities started in the app. */
    private lateinit var first: Activity

    @Test
    fun run() {
        // launch creates, starts and resumes the main screen; the wait then holds until its
        // WebView has been asked to load a URL.
        launch(Intent(app, KelontongMainActivity::class.java))
        AppHost.runUntil { webView?.let { shadowOf(it).lastLoadedUrl } != null }
        // The app runs until quiet for QUIET_MS before any input is read.
        settle { false }
        // The page's lines arrive while the app keeps running, as on a phone.
        val lines = LinkedBlockingQueue<String>()
        // A daemon thread, so a reader still blocked on input does not keep the JVM alive. END
        // marks the end of input.
        Thread {
            System.`in`.bufferedReader().lineSequence().forEach { lines.put(it) }
            lines.put(END)
        }.apply { isDaemon = true; start() }
        while (true) {
            val line = lines.poll(10, TimeUnit.MILLISECONDS)
            if (line == null) {
                // When no line arrives within 10 ms, settle takes one step, so timers and
                // background work go on between lines.
                settle { true }
                continue
            }
            // Compared by identity: END is its own instance, so no line read from input can match
            // it, even one with the same content.
            if (line === END) break
            // Each match takes whichever of the single-quoted, double-quoted or bare groups is
            // non-empty. For example, push "title=Hi there" x=1 gives push, title=Hi there and
            // x=1; an empty quoted pair gives an empty argument.
            val args = TOKEN.findAll(line).map { m -> m.groupValues[1].ifEmpty { m.groupValues[2].ifEmpty { m.groupValues[3] } } }.toList()
            if (args.isEmpty()) continue
            try {
                // A system dialog that asks is allowed unless the user answers it.
                if (top?.kind == Kind.ASK && args[0] !in setOf("allow", "deny", "back")) answer(top!!, true)
                command(args)
            } catch (e: Exception) {
                // The cause is printed when there is one, so an exception wrapped by the
                // reflective call shows what was thrown inside. The run then goes on with the next
                // line.
                println("error ${e.cause ?: e}")
            }
            settle { false }
        }
        // A dialog still asking at the end of input is answered with allow, as during the run.
        top?.takeIf { it.kind == Kind.ASK }?.let { answer(it, true) }
        // Work that the last line started in the background (a log, a download) is let finish.
        Thread.sleep(QUIET_MS)
        settle { false }
    }

    private fun command(args: List<String>) {
        // Read before the command runs, since the command may open or close screens.
        val current = top
        // push turns each key=value argument into a data entry; an argument without '=' becomes
        // both key and value, and a repeated key keeps its last value. wait takes whole minutes.
        // download takes the URL, then an optional content disposition and MIME type. grant and
        // revoke drop the host's denial count for that permission. tap other passes false to
        // TestCard.tapIntent, and any other form passes true. Any word not listed is a bridge
        // method name.
        when (args[0]) {
            "push" -> messagingService().onMessageReceived(
                RemoteMessage.Builder("kelontong@fcm.example").setData(args.drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }).build()
            )
            "token" -> messagingService().onNewToken(args[1])
            "sms" -> HostDevice.sms(args.drop(1).joinToString(" "))
            "location" -> HostDevice.location(args.drop(1))
            "bluetooth" -> HostDevice.bluetooth(args[1] == "on")
            // The device's clock moves on, and what was due in between runs.
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(args[1].toLong()))
            "tapNotification" -> tapNotification(args[1].toInt(), args.drop(2))
            // The user swipes the notification away: the system removes it and sends its delete intent.
            "dismissNotification" -> posted(args[1].toInt()).let {
                app.getSystemService(NotificationManager::class.java).cancel(it.tag, it.id)
                it.notification.deleteIntent?.send()
            }
            // The page links a file: the WebView hands it to the app's download listener.
            "download" -> webView!!.let { shadowOf(it).downloadListener.onDownloadStart(args[1], it.settings.userAgentString, args.getOrNull(2), args.getOrNull(3), 0) }
            "chooseFile" -> chooseFile()
            // The user takes a permission back, or gives it, in the app's settings.
            "revoke", "grant" -> denials.remove(HostDevice.permission(args[1], args[0] == "grant"))
            // The user starts the app from its icon; a running app just stays on top.
            "launch" -> if (main == null) launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, KelontongMainActivity::class.java))
            // The user leaves the app and comes back to it.
            "switchBack" -> current?.let { cover(it, dialog = false); uncover(it) {} }
            "tap" -> tap(args.getOrNull(1) != "other")
            "click" -> view(args[1]).performClick()
            "back" -> when (current?.kind) {
                null -> println("error the app is closed")
                // Back goes to the open dialog first.
                Kind.APP -> dialog()?.onBackPressed() ?: current.activity!!.onBackPressed()
                Kind.ASK -> answer(current, false)
                else -> close(current, Activity.RESULT_CANCELED, null)
            }
            "allow", "deny" -> answer(current?.takeIf { it.kind == Kind.ASK } ?: error("no dialog asks"), args[0] == "allow")
            "pick" -> {
                val picked = when (current?.kind) {
                    // The contact picker returns a data URI with the given id appended. The file
                    // picker counts from 1, so pick 2 returns the second file, and an out-of-range
                    // index throws.
                    Kind.PICKER -> ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, args[1].toLong())
                    Kind.FILES -> Uri.fromFile(HostDevice.files[args[1].toInt() - 1])
                    else -> error("no picker is open")
                }
                close(current!!, Activity.RESULT_OK, Intent().setData(picked))
            }
            "scan" -> AppHost.scan(current!!.activity!!, args[1])
            "capture" -> ((current!!.activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container) as CameraFragment)
                .processImageBytes(ByteArrayOutputStream().also {
                    // A 40 by 20 JPEG at quality 90 is the capture handed to the camera fragment
                    // in R.id.container.
                    Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
                }.toByteArray())
            else -> call(args[0], args.drop(1))
        }
    }

    private fun call(name: String, args: List<String>) {
        // Calls fail with an error while no WebView exists.
        val webView = webView ?: error("the app is closed")
        val bridges = bridgeNames.mapNotNull { shadowOf(webView).getJavascriptInterface(it) }
        // Finds the first @JavascriptInterface method whose name and parameter count match,
        // searching the bridges in bridgeNames order.
        val method = bridges.flatMap { bridge -> bridge.javaClass.methods.map { bridge to it } }.firstOrNull { (_, m) ->
            m.name == name && m.parameterCount == args.size && m.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: throw IllegalArgumentException("no bridge method $name with ${args.size} arguments")
        // The literal null gives null, int parameters are parsed with toInt (which throws on
        // non-numbers), and every other parameter receives the text as is.
        val values = method.second.parameterTypes.zip(args).map { (type, arg) ->
            when {
                arg == "null" -> null
                type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> arg.toInt()
                else -> arg
            }
        }
        // A page's calls arrive on the WebView's JavaBridge thread, which has a looper of its own.
        val result = AppHost.onBridgeThread { method.second.invoke(method.first, *values.toTypedArray()) }
        // Only non-void methods print, so a null result shows as "returned null".
        if (method.second.returnType != Void.TYPE) println("returned $result")
    }

    /**
     * A new service instance is built and created for each push or token.
     */
    private fun messagingService() = Robolectric.buildService(KelontongFirebaseMessagingService::class.java).create().get()

    /** A card held to the phone: to the screen that has NFC's foreground dispatch, else to the activity the manifest names. */
    private fun tap(emoney: Boolean) {
        val card = TestCard.tapIntent(emoney)
        val current = top
        // The card goes to the top screen only while that screen is resumed and is the very
        // activity NFC's foreground dispatch is enabled for.
        if (current?.state == State.RESUMED && current.activity != null && shadowOf(NfcAdapter.getDefaultAdapter(app)).enabledActivity === current.activity) {
            AppHost.newIntent(current.activity!!, card)
        } else {
            // Otherwise the first activity the package manager matches is started in a new task;
            // if none matches, the command throws.
            val target = app.packageManager.queryIntentActivities(card, 0).first().activityInfo
            app.startActivity(card.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** A view of the open dialog, else of the screen on top, by its id's name. */
    private fun view(name: String): View {
        // The name is looked up among the app's ids first, then the platform's. An unknown name
        // throws, as does an id found in neither the dialog nor the top screen.
        val id = listOf(app.packageName, "android").map { app.resources.getIdentifier(name, "id", it) }.first { it != 0 }
        return listOfNotNull(dialog()?.window?.decorView, top?.activity?.window?.decorView).firstNotNullOf { it.findViewById(id) }
    }

    private fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** A posted notification, whatever its tag. */
    private fun posted(id: Int): StatusBarNotification =
        app.getSystemService(NotificationManager::class.java).activeNotifications.firstOrNull { it.id == id } ?: error("no notification $id")

    /**
     * The notification shade's part: a tap on the notification itself (the system then removes an
     * auto-cancel one), on its action button n (`action <n>`), or on a view of it (expanded if it has that view).
     */
    private fun tapNotification(id: Int, what: List<String>) {
        val posted = posted(id)
        val notification = posted.notification
        when {
            what.isEmpty() -> {
                notification.contentIntent.send()
                if (notification.flags and Notification.FLAG_AUTO_CANCEL != 0) app.getSystemService(NotificationManager::class.java).cancel(posted.tag, id)
            }
            // Action buttons count from 1, so action 1 is the first button. Any other word is a
            // view id name: the expanded layout, then the normal one, is inflated into a throwaway
            // FrameLayout, and the first view with that id is clicked so its click intent fires.
            what[0] == "action" -> notification.actions[what[1].toInt() - 1].actionIntent.send()
            else -> listOfNotNull(notification.bigContentView, notification.contentView).map { it.apply(app, FrameLayout(app)) }
                .mapNotNull { it.findViewById<View>(app.resources.getIdentifier(what[0], "id", app.packageName)) }.first().performClick()
        }
    }

    /** The page's `<input type=file>`: the WebView asks its chrome client for a file chooser, and prints what the page gets. */
    private fun chooseFile() {
        // The callback prints the URIs the page receives, separated by spaces, or "no file" for
        // null.
        shadowOf(webView!!).webChromeClient.onShowFileChooser(webView, { uris: Array<Uri>? ->
            println("page received ${uris?.joinToString(" ") ?: "no file"}")
        }, HostShadows.FileInput())
    }

    private fun launch(intent: Intent) {
        reloads = 0
        backs = 0
        screens.add(Screen(intent, -1, null, Robolectric.buildActivity(KelontongMainActivity::class.java, intent).setup(), Kind.APP))
        // first is set by the first launch only and is kept after that screen closes.
        if (!::first.isInitialized) first = main!!
    }

    /** Opens a started activity as the system would: the app's own, another app's screen, or a system dialog. */
    private fun open(intent: Intent, requestCode: Int) {
        // Removed from the registry so it does not grow; a start from a non-activity context
        // leaves starter null.
        val starter = HostShadows.Starters.STARTERS.remove(intent) as? Activity
        // The app's own activity is an explicit component in the app's package, else whatever the
        // intent resolves to when that is in the app's package.
        val own = intent.component?.takeIf { it.packageName == app.packageName }?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
        val asks = intent.action in setOf(PERMISSIONS, BluetoothAdapter.ACTION_REQUEST_ENABLE, CONFIRM_CREDENTIAL, HostDevice.SMS_CONSENT)
        val picks = intent.action == Intent.ACTION_PICK && intent.data?.authority == ContactsContract.AUTHORITY
        val files = intent.action == Intent.ACTION_GET_CONTENT
        when {
            // With no main screen open, the intent launches a new one.
            own == KelontongMainActivity::class.java.name && main == null -> launch(intent).also { println("screen KelontongMainActivity") }
            // The main screen is singleTask: the screens above it close, and it gets the intent.
            own == KelontongMainActivity::class.java.name -> {
                val task = screens.first { it.activity === main }
                // Screens above it are closed top first with RESULT_CANCELED, so each one is on
                // top when it closes.
                screens.takeLastWhile { it !== task }.reversed().forEach { close(it, Activity.RESULT_CANCELED, null) }
                task.controller!!.newIntent(intent)
            }
            own != null -> {
                // Any other own activity fully covers the top screen (pause, then stop) and is set
                // up above it with its request code.
                top?.let { cover(it, dialog = false) }
                val type = Class.forName(own).asSubclass(Activity::class.java)
                screens.add(Screen(intent, requestCode, starter, Robolectric.buildActivity(type, intent).setup(), Kind.APP))
                println("screen ${type.simpleName}")
            }
            // For example, a request for one granted permission and one denied twice is answered
            // at once with allow, giving 0 for the first and -1 for the second.
            intent.action == PERMISSIONS && asked(intent).all { app.checkSelfPermission(it) == 0 || denials[it] == 2 } -> {
                // Nothing to ask: granted ones stay granted, and one denied twice is not asked again.
                screens.add(Screen(intent, requestCode, starter, null, Kind.ASK))
                answer(top!!, true)
            }
            else -> {
                // A dialog only pauses the screen under it, while a picker or another app's screen
                // also stops it.
                top?.let { cover(it, dialog = asks) }
                val kind = if (asks) Kind.ASK else if (picks) Kind.PICKER else if (files) Kind.FILES else Kind.OTHER
                screens.add(Screen(intent, requestCode, starter, null, kind))
                println(
                    when (kind) {
                        // With no permission names, as for a Bluetooth enable request, the double
                        // space is collapsed.
                        Kind.ASK -> "screen dialog ${intent.action} ${asked(intent).joinToString(" ")} (allow or deny)".replace("  ", " ")
                        Kind.PICKER -> "screen contact picker: ${HostDevice.contacts.joinToString(" | ") { "${it.first} ${it.second} ${it.third}" }} (pick <n>)"
                        Kind.FILES -> "screen file picker: ${HostDevice.files.withIndex().joinToString(" | ") { "${it.index + 1} ${it.value.name}" }} (pick <n>)"
                        else -> "screen ${app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName ?: "of another app"} (back returns)"
                    }
                )
            }
        }
    }

    /**
     * The permission names of a request intent, or an empty list for any other intent.
     */
    private fun asked(intent: Intent) = intent.getStringArrayExtra(PERMISSIONS_NAMES).orEmpty().toList()

    /** How many times the user denied each permission: once, and the app should explain; twice, and it is not asked again. */
    private val denials = mutableMapOf<String, Int>()

    /** The user's answer to a system dialog that asks. */
    private fun answer(screen: Screen, allow: Boolean) {
        val intent = screen.intent
        var data: Intent? = null
        when (intent.action) {
            PERMISSIONS -> {
                val names = asked(intent)
                val results = names.map { name ->
                    val granted = app.checkSelfPermission(name) == 0 || (allow && denials[name] != 2)
                    if (granted) shadowOf(app).grantPermissions(name) else {
                        shadowOf(app).denyPermissions(name)
                        // Denials count up to 2. The first makes the rationale flag true; the
                        // second makes it false, and from then on the permission is answered
                        // without a dialog.
                        denials[name] = minOf(2, (denials[name] ?: 0) + 1)
                        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(name, denials[name] == 1)
                    }
                    // Results use the platform's codes: 0 for granted and -1 for denied.
                    if (granted) 0 else -1
                }
                data = Intent().putExtra(PERMISSIONS_NAMES, names.toTypedArray()).putExtra(PERMISSIONS_RESULTS, results.toIntArray())
            }
            // Allowing a Bluetooth enable request switches Bluetooth on before the result goes
            // back. A credential request sets no data, so only its result code tells the answer.
            BluetoothAdapter.ACTION_REQUEST_ENABLE -> if (allow) HostDevice.bluetooth(true)
            // The consent result hands back the message text that HostDevice.sms put in the
            // consent intent.
            HostDevice.SMS_CONSENT -> data = Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE))
        }
        // A permission dialog always answers, with what was granted; the others answer only when allowed.
        val answered = allow || intent.action == PERMISSIONS
        close(screen, if (answered) Activity.RESULT_OK else Activity.RESULT_CANCELED, data.takeIf { answered })
    }

    /** Pauses a screen that another one covers (and stops it, unless a dialog covers it). */
    private fun cover(screen: Screen, dialog: Boolean) {
        // Only the app's own screens have a controller; the other kinds have no lifecycle to
        // drive.
        val controller = screen.controller ?: return
        if (screen.state == State.RESUMED) controller.pause().also { screen.state = State.PAUSED }
        // A screen already paused under a dialog is stopped once something covers it fully.
        if (!dialog && screen.state == State.PAUSED) controller.stop().also { screen.state = State.STOPPED }
    }

    /** Brings a covered screen back: started again, then its result, then resumed. */
    private fun uncover(screen: Screen, deliver: () -> Unit) {
        // A screen only paused under a dialog skips the restart.
        if (screen.state == State.STOPPED) screen.controller?.restart()
        deliver()
        if (screen.state != State.RESUMED) screen.controller?.resume()
        screen.state = State.RESUMED
    }

    /** A screen closes: its result goes back to the screen that started it for one, and the screen below comes back. */
    private fun close(screen: Screen, resultCode: Int, data: Intent?) {
        // Taken before removal: a screen closed from below others delivers its result without
        // uncovering anything.
        val covered = screen !== top
        screens.remove(screen)
        screen.controller?.let { controller ->
            cover(screen, dialog = false)
            controller.destroy()
        }
        println(if (screens.isEmpty()) "app closed" else "screen closed with result $resultCode")
        // A result goes back only for a start with a request code and a known starter activity.
        val deliver = { if (screen.requestCode >= 0) screen.starter?.let { shadowOf(it).receiveResult(screen.intent, resultCode, data) } }
        val below = screens.lastOrNull()
        if (below == null || covered) deliver() else uncover(below, deliver)
    }

    /** Runs the main thread until it is quiet (or one step, when done already holds), printing what the app sent back. */
    private fun settle(done: () -> Boolean) {
        // When the looper is idle, the loop sleeps 10 ms of real time and moves the looper clock
        // 10 ms, so delayed tasks fall due at about wall-clock pace. When it is busy, one task
        // runs and the quiet period restarts. Any printed change also restarts it.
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
            if (report()) quietSince = System.currentTimeMillis()
        } while (System.currentTimeMillis() - quietSince < QUIET_MS && !done())
        report()
    }

    private fun report(): Boolean {
        var reported = false
        // Cookies for the main activity's cookie domain are printed on any change, including to
        // null after a clear.
        val nowCookies = CookieManager.getInstance().getCookie(KelontongMainActivity.COOKIE_DOMAIN)
        if (nowCookies != cookies) {
            cookies = nowCookies
            println("cookies $nowCookies")
            reported = true
        }
        webView?.let { webView ->
            val shadow = shadowOf(webView)
            generateSequence { HostShadows.LoadedUrls.LOADED.poll() }.forEach { url ->
                println(if (url.startsWith("javascript:")) url else "loaded $url")
                // A javascript: URL runs on the page, which stays; a page joins the history.
                if (url.startsWith("javascript:")) ReflectionHelpers.setField(shadow, "originalUrl", pageUrl) else {
                    shadow.pushEntryToHistory(url)
                    pageUrl = url
                    playPageLoad(webView, url)
                }
                reported = true
            }
            if (shadow.reloadInvocations != reloads || shadow.goBackInvocations != backs) {
                // After a go-back the shadow's URL is the earlier history entry, which becomes the
                // page, while a reload keeps pageUrl. Either case replays the page load.
                if (shadow.goBackInvocations != backs) pageUrl = webView.url
                println("${if (shadow.reloadInvocations != reloads) "reloaded" else "went back to"} $pageUrl")
                reloads = shadow.reloadInvocations
                backs = shadow.goBackInvocations
                playPageLoad(webView, pageUrl.orEmpty())
                reported = true
            }
        }
        val shadowApp = shadowOf(app)
        // Each new clear since the last pass wipes the app's data once, whichever package was
        // cleared.
        if (Shadow.extract<ShadowApplicationPackageManager>(app.packageManager).clearedApplicationUserDataPackages.size > clears) {
            clears++
            clearData()
            reported = true
        }
        // Each start, with its request code (-1 without one).
        generateSequence { shadowOf(first).nextStartedActivityForResult }.forEach {
            // Starts are drained from the first main screen's shadow; each is printed, then opened
            // as a screen.
            println("activity ${describe(it.intent)}")
            open(it.intent, it.requestCode)
            reported = true
        }
        // Only the topmost finishing screen closes per pass. Since this counts as a report, settle
        // keeps running passes that close the rest.
        screens.lastOrNull { it.activity?.isFinishing == true }?.let {
            close(it, shadowOf(it.activity).resultCode, shadowOf(it.activity).resultIntent)
            reported = true
        }
        generateSequence { shadowApp.nextStartedService }.forEach { intent ->
            println("service ${describe(intent)}")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            // Each started service is built anew, created and given one start command with flags 0
            // and start id 1; nothing here destroys it.
            Robolectric.buildService(type, intent).create().startCommand(0, 1)
            reported = true
        }
        // The driver's static socket field. Its output sink holds what was written since the last
        // read, printed in hex, so a byte of -1 prints as FF.
        val socket = ReflectionHelpers.getStaticField<BluetoothSocket?>(BluetoothPrintDriver::class.java, "socket")
        val sink = socket?.let { shadowOf(it).outputStreamSink }
        if (sink != null && sink.available() > 0) {
            val bytes = ByteArray(sink.available()).also { sink.read(it) }
            println("printer ${bytes.joinToString(" ") { "%02X".format(it) }}")
            reported = true
        }
        // What the device's DownloadManager was asked to fetch.
        val downloadManager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Requests in the shadow are numbered from 0, and downloads is the next index to print.
        while (downloadManager.requestCount > downloads) shadowOf(downloadManager.getRequest(downloads++.toLong())).let {
            println("download ${it.uri} title=${it.title} to=${it.destination} mime=${it.mimeType} ${it.requestHeaders.joinToString(" ") { header -> "${header.first}=${header.second}" }}")
            reported = true
        }
        // Only the latest toast's text is printed, even if several were shown since the last pass.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("toast ${ShadowToast.getTextOfLatestToast()}")
            reported = true
        }
        val manager = app.getSystemService(NotificationManager::class.java)
        val posted = manager.activeNotifications.associate { it.id to it.notification }
        // Printed when the id is new or its Notification instance changed; the title and text
        // extras may be null.
        posted.filter { (id, notification) -> shown[id] !== notification }.forEach { (id, notification) ->
            println("notification $id ${notification.extras.getCharSequence("android.title")} | ${notification.extras.getCharSequence("android.text")}")
            reported = true
        }
        shown.keys.filter { it !in posted }.forEach {
            println("notification $it cancelled")
            reported = true
        }
        shown = posted
        // Texts are read only while the app's own screen is on top, the open dialog first, joined
        // with " | ". Another screen on top counts as empty: nothing is printed, but it counts as
        // a change.
        val nowShows = if (top?.kind == Kind.APP) listOfNotNull(dialog()?.window?.decorView, top?.activity?.window?.decorView).flatMap(::texts).joinToString(" | ") else ""
        if (nowShows != shows) {
            shows = nowShows
            if (nowShows.isNotEmpty()) println("shows $nowShows")
            reported = true
        }
        return reported
    }

    /**
     * What `ActivityManager.clearApplicationUserData` does on a phone: the app is stopped (its
     * screens and notifications go) and its preferences, databases, files and cookies are wiped.
     * WorkManager's own database stays: the app's next start would schedule the same work again.
     */
    private fun clearData() {
        // Screens are stopped and destroyed top first, with no results delivered.
        screens.reversed().forEach { screen -> screen.controller?.let { cover(screen, dialog = false); it.destroy() } }
        screens.clear()
        println("app closed")
        app.getSystemService(NotificationManager::class.java).cancelAll()
        File(app.dataDir, "shared_prefs").listFiles().orEmpty().forEach {
            // Cleared through an editor before the file is deleted, so an instance the app already
            // holds in memory is emptied too.
            app.getSharedPreferences(it.nameWithoutExtension, 0).edit().clear().commit()
            it.delete()
        }
        // Journal, WAL and shared-memory side files are skipped, as is WorkManager's database. In
        // each other database every table's rows are deleted, except SQLite's own tables,
        // android_metadata and room_master_table, so the schemas and Room's identity table stay.
        app.databaseList().filter { !it.matches(Regex(".*-(journal|wal|shm)")) && it != "androidx.work.workdb" }.forEach { name ->
            SQLiteDatabase.openDatabase(app.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'room_master_table') AND name NOT LIKE 'sqlite%'", null)
                    .use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }
                    .forEach { db.execSQL("DELETE FROM `$it`") }
            }
        }
        // The folders themselves stay; only their contents go.
        listOf(app.filesDir, app.cacheDir).forEach { dir -> dir.listFiles().orEmpty().forEach { it.deleteRecursively() } }
        CookieManager.getInstance().removeAllCookies(null)
    }

    /** The visible texts under a view, each with its view's id; a clickable view without text shows its id. */
    private fun texts(view: View): List<String> {
        // A hidden view and everything under it are skipped.
        if (!view.isShown) return emptyList()
        val name = if (view.id == View.NO_ID) null else runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull()
        return when {
            // A group's own id is never listed, only its children's texts.
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            // A text view with an id gives "id: text", such as dialog_positive followed by its
            // label; one without an id gives only the text.
            view is TextView && view.text.isNotBlank() -> listOf(listOfNotNull(name, view.text).joinToString(": "))
            view.isClickable && name != null -> listOf("[$name]")
            else -> emptyList()
        }
    }

    /** The WebView engine's part of a page load: the client hears it start, fail if the host can't be reached, and finish. */
    private fun playPageLoad(webView: WebView, url: String) {
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        // A real HTTP request with a 2-second connect timeout tells whether the host is reachable,
        // and reading responseCode forces the request. Any HTTP status, 404 included, counts as
        // reached.
        val failure = try {
            (URL(url).openConnection() as HttpURLConnection).apply { connectTimeout = 2000 }.responseCode
            null
        } catch (e: IOException) {
            e
        }
        // Any IOException, whether an unknown host, a refused connection or a malformed URL such
        // as an empty one, is reported to the main frame as ERROR_HOST_LOOKUP.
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
        // The description is the component class or else the action, then the data, then extras as
        // key=value separated by spaces, with arrays joined by commas.
        val extras = intent.extras?.keySet()?.joinToString(" ") { key ->
            "$key=${intent.extras?.get(key).let { if (it is Array<*>) it.joinToString(",") else it }}"
        }.orEmpty()
        return "${intent.component?.className ?: intent.action} ${intent.dataString.orEmpty()} $extras".trim()
    }

    companion object {
        private const val QUIET_MS = 1500L
        /**
         * A one-character string built at run time, so it is a distinct instance from any line
         * read.
         */
        private val END = String(charArrayOf('\u0000'))
        /**
         * The platform's action and extras for a runtime permission request. open also uses the
         * action to show the request as a permission dialog.
         */
        private const val PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        private const val PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        private const val PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
        private const val CONFIRM_CREDENTIAL = "android.app.action.CONFIRM_DEVICE_CREDENTIAL"
        /**
         * Three alternatives: text in single quotes, text in double quotes, or a run of non-space
         * characters.
         */
        private val TOKEN = Regex("""'([^']*)'|"([^"]*)"|(\S+)""")

        @JvmStatic
        fun main(args: Array<String>) {
            // Turns off Robolectric's preinstrumented Android jars for this run.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(StartHost::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits 0 when the test run passed and 1 otherwise, after printing each failure's
            // trace.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
