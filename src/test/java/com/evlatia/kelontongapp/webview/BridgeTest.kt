/*
 * Robolectric tests that drive the web page's JavaScript bridge on the main activity and check
 * what comes back. Each test launches the activity through AppHost.launchMain, calls a bridge
 * method inside AppHost.onBridgeThread, and then reads the value the page received with
 * AppHost.awaitCallback, using the callback name it passed. Permissions, content providers and
 * system services are set on the shadow application. Some tests set them before launch or before
 * the call, and some set them between steps to move the app from one branch to the next.
 */
package com.evlatia.kelontongapp.webview

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import com.evlatia.kelontongapp.AppHost
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.imagesave.ImageSaver
import com.evlatia.kelontongapp.memory.PermissionHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.evlatia.kelontongapp.firebase.KelontongFirebaseMessagingService
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.evlatia.kelontongapp.webview.javascript_interface.KelontongJavascriptInterface
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * A getter, not a stored value, so each use reads the application from RuntimeEnvironment at
     * the moment it is needed.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The host's contacts: one phone entry. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // Ignores the uri and selection and fills the row by position, so the caller's projection
        // must name exactly two columns, display name first and then number, or
        // MatrixCursor.addRow throws on the count mismatch.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("Budi", "0812345678")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPickedContactComesBackAndEmptyInputGetsItsError() {
        // The permission grant and the provider registration both come before launch, so the
        // contact lookup resolves ContactsContract.AUTHORITY to the Contacts provider above.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val (main, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.selectContact("cb") }
        // Takes the pick request from the activity's queue of started-for-result intents, so its
        // requestCode can be handed back to the bridge on the next line.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The result goes straight to the bridge's onActivityResult, bypassing the activity.
        // Whatever row the data URI names, the fake provider answers with its single row.
        main.javascriptInterface.onActivityResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        // The whole JSON string is compared, so both the key names and their order are part of the
        // expected output.
        assertEquals("""{"displayName":"Budi","number":"0812345678"}""", AppHost.awaitCallback(webView, "cb"))

        // An empty number or an empty first argument does not go to the normal callback; the error
        // string is sent to the last-named callback instead.
        AppHost.onBridgeThread { main.javascriptInterface.addToContact("", "numberErr") }
        assertEquals(app.getString(R.string.error_number_empty), AppHost.awaitCallback(webView, "numberErr"))
        AppHost.onBridgeThread { main.javascriptInterface.selectContact("", "callbackErr") }
        assertEquals(app.getString(R.string.error_callback_function_empty), AppHost.awaitCallback(webView, "callbackErr"))
    }

    @Test
    fun applicationInfoAndPermissionsAreReported() {
        val (main, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.getApplicationInfo(app.packageName, "cb") }
        assertEquals(app.packageName, JSONObject(AppHost.awaitCallback(webView, "cb")).getString("packageName"))
        // The three-argument overload takes an error callback, and an empty package name is
        // reported through it.
        AppHost.onBridgeThread { main.javascriptInterface.getApplicationInfo("", "cb", "err") }
        assertEquals(app.getString(R.string.error_package_name_empty), AppHost.awaitCallback(webView, "err"))

        // Results arrive as strings of the PackageManager constants: "-1" while CAMERA is denied,
        // and "0" once it is granted on the next lines.
        AppHost.onBridgeThread { main.javascriptInterface.checkPermission(Manifest.permission.CAMERA, "denied") }
        assertEquals("${PackageManager.PERMISSION_DENIED}", AppHost.awaitCallback(webView, "denied"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        AppHost.onBridgeThread { main.javascriptInterface.checkPermission(Manifest.permission.CAMERA, "granted") }
        assertEquals("${PackageManager.PERMISSION_GRANTED}", AppHost.awaitCallback(webView, "granted"))
        // With no callback name the error is shown as a toast.
        AppHost.onBridgeThread { main.javascriptInterface.checkPermission(Manifest.permission.CAMERA, "") }
        // The toast is posted asynchronously, so the test polls until the latest toast shows the
        // expected text.
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_callback_function_empty) }
    }

    @Test
    fun anInvoiceImageIsSavedWithANotificationAndSharedThroughTheChooser() {
        val (main, webView) = AppHost.launchMain()
        // The same base64 image data is used for the direct save, the bridge save and both shares.
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        // While the system still asks, nothing is saved yet, and the save does not say it is.
        assertFalse(ImageSaver.saveImage("b", png, main, PermissionHelper()))
        // Notification and storage permissions are both granted here, so the bridge save that
        // follows can run all the way through.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        AppHost.onBridgeThread { main.javascriptInterface.saveImageInvoice("a.png", png, "ok", "err") }
        assertEquals(app.getString(R.string.success_saving_file), AppHost.awaitCallback(webView, "ok"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // The key "android.text" is the extra where Notification.EXTRA_TEXT stores a
        // notification's body.
        assertEquals(app.getString(R.string.success_saving_file), notifications.last().extras.getCharSequence("android.text").toString())
        // Its tap opens the saved image itself, through an intent that no other app can fill in.
        val open = shadowOf(notifications.last().contentIntent)
        assertTrue(open.isImmutable)
        // The message argument prints the actual URI when the check fails.
        assertTrue(open.savedIntent.data.toString(), open.savedIntent.data.toString().startsWith("content://media/external/images/media/"))

        AppHost.onBridgeThread { main.javascriptInterface.shareImageInvoice("a.png", png) }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share intent is nested inside the chooser, so its type and stream are read from
        // EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", share.type)
        // The stream URI must come from the authority named after the app's package plus
        // ".provider".
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().startsWith("content://${app.packageName}.provider/"))

        // Without a pretext, the third argument names the callback.
        AppHost.onBridgeThread { main.javascriptInterface.shareImageWithPretext("a.png", png, "shared") }
        assertEquals(app.getString(R.string.share_image), AppHost.awaitCallback(webView, "shared"))
        // Each share starts a new activity. Reading the next one here gives the share made without
        // a pretext, and it must carry no EXTRA_TEXT.
        assertFalse(shadowOf(app).nextStartedActivity.hasExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aDeniedLocationRequestReportsFlagThree() {
        val (main, webView) = AppHost.launchMain()
        AppHost.onBridgeThread { main.locationInterface.requestLocation("loc") }
        AppHost.runUntil { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        // Answers the pending request with PERMISSION_DENIED for every requested permission, sized
        // to match the request.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Denied for good: the app offers its settings, and the user closes the dialog.
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Flag 3 is the value the page receives after the denial when the user dismisses the
        // settings dialog.
        assertEquals(3, JSONObject(AppHost.awaitCallback(webView, "loc")).getInt("flag"))
    }

    @Test
    fun aLocationDeniedTwiceIsExplainedThenGrantedInSettingsAndThePageReloads() {
        val (main, webView) = AppHost.launchMain()
        // Holds the last request already answered, so deny waits for a new one rather than
        // answering the same request twice.
        var answered: Any? = null
        fun deny(rationale: Boolean) {
            // Compares by identity, because a fresh request object appears only after the app asks
            // the system again.
            AppHost.runUntil { shadowOf(main).lastRequestedPermission.let { it != null && it !== answered } }
            val request = shadowOf(main).lastRequestedPermission.also { answered = it }
            // The rationale flag is set before the denial is delivered, so the app sees it when it
            // decides what to do. True means it may ask again, and false after a denial means the
            // denial is for good.
            request.requestedPermissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, rationale) }
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        AppHost.onBridgeThread { main.locationInterface.requestLocation("loc") }
        // On a first denial that allows a rationale, no settings dialog appears and the page gets
        // flag 3 right away.
        deny(rationale = true)
        assertEquals(3, JSONObject(AppHost.awaitCallback(webView, "loc")).getInt("flag"))
        // Asked again, the app explains first; allowing it asks the system, and a second denial is for good.
        AppHost.onBridgeThread { main.locationInterface.requestLocation("loc") }
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val rationale = ShadowDialog.getLatestDialog()
        // The rationale dialog uses its own layout, so its positive button is found by the id
        // dialog_positive, not through AlertDialog.
        rationale.findViewById<android.view.View>(R.id.dialog_positive).performClick()
        deny(rationale = false)
        // Waits for a dialog other than the rationale one: the settings offer shown after the
        // final denial.
        AppHost.runUntil { ShadowDialog.getLatestDialog().let { it !== rationale && it.isShowing } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Drains the main looper so the activity started by the positive button is in the queue
        // before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Pulls started-for-result intents until the app-details settings one is found. If the
        // queue empties first, first throws NoSuchElementException.
        val settings = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.intent.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The result code is RESULT_CANCELED, yet the page must still reload, so the app rechecks
        // the permission granted just above instead of trusting the code.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        AppHost.runUntil { shadowOf(webView).reloadInvocations == 1 }
    }

    @Test
    fun theStoreLocationPageReloadsWhenGpsComesOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (main, webView) = AppHost.launchMain()
        val locationManager = shadowOf(app.getSystemService(android.location.LocationManager::class.java))
        // GPS is turned off before the store-location page loads, so the later change to on is
        // what must trigger exactly one reload.
        locationManager.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false)
        AppHost.onBridgeThread { main.javascriptInterface.loadURL("https://mitra.store.example/user/lokasi-toko") }
        AppHost.runUntil { webView.url == "https://mitra.store.example/user/lokasi-toko" }
        locationManager.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        AppHost.runUntil { shadowOf(webView).reloadInvocations == 1 }
    }

    @Test
    fun clearApplicationDataAsksTheSystemToClearIt() {
        val (main, _) = AppHost.launchMain()
        AppHost.onBridgeThread { main.javascriptInterface.clearApplicationData() }
        // Exactly one package, the app's own, must be on the shadow's list of cleared packages.
        assertEquals(listOf(app.packageName), Shadow.extract<ShadowApplicationPackageManager>(app.packageManager).clearedApplicationUserDataPackages)
    }

    @Test
    fun analyticsEventsAndUserPropertiesReachAnalytics() {
        val (main, webView) = AppHost.launchMain()
        // Fetched from the WebView by the name the page uses, so the test calls the same object
        // that is registered there.
        val analytics = shadowOf(webView).getJavascriptInterface("KelontongAnalytics") as KelontongAnalyticsInterface
        AppHost.onBridgeThread { analytics.logEventMitra("purchase", "item", "rice") }
        AppHost.onBridgeThread { analytics.setUserPropertyJSInterface("tier", "gold") }
        // The checks below match the message formats logged under the FirebaseAnalytics tag.
        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(logged.toString(), logged.any { it.startsWith("logEvent purchase") && it.contains("item=rice") })
        assertTrue(logged.toString(), logged.contains("setUserProperty tier=gold"))
    }

    @Test
    fun aNewTokenAnOtpAndAUrlReachThePage() {
        val (main, webView) = AppHost.launchMain()
        // The token is delivered through a separately built messaging service, and it reaches the
        // page only after a reload finishes.
        Robolectric.buildService(KelontongFirebaseMessagingService::class.java).create().get().onNewToken("token-1")
        AppHost.onBridgeThread { main.javascriptInterface.reloadCurrentURL() }
        // Calls onPageFinished by hand with the last loaded URL, so the code that runs when a page
        // finishes gets its turn.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertEquals("token-1", AppHost.awaitCallback(webView, KelontongJavascriptInterface.JS_CALLBACK_NEW_FCM_TOKEN))

        val consent = Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Kode OTP 123456")
        // onActivityResult is protected on the activity, so it is called through reflection with
        // request code 1120 as it stands, carrying the consent message in EXTRA_SMS_MESSAGE.
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onActivityResult", ClassParameter.from(Int::class.java, 1120),
            ClassParameter.from(Int::class.java, Activity.RESULT_OK), ClassParameter.from(Intent::class.java, consent))
        assertEquals("Kode OTP 123456", AppHost.awaitCallback(webView, KelontongMainActivity.JS_CALLBACK_OTP))

        AppHost.onBridgeThread { main.javascriptInterface.loadURL("https://mitra.store.example/orders") }
        // Polls until the shadow WebView records the requested URL as its last load.
        AppHost.runUntil { shadowOf(webView).lastLoadedUrl == "https://mitra.store.example/orders" }
    }
}
