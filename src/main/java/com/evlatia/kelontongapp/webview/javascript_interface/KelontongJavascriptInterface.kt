/*
 * Gives the JavaScript of a WebView page access to native Android features: phone calls, contacts,
 * camera and QR scans, NFC cards, Bluetooth printers, runtime permissions, device credentials,
 * sharing, cache clearing and latency logging. The page calls the annotated methods and passes the
 * names of global JavaScript functions. Results come back through callCallbackFunction, which runs
 * `name('payload')` in the same WebView on the UI thread. Flows that leave the screen work in
 * three steps: they store the callback name in a field, start an activity or permission request,
 * and finish when the owning activity forwards onActivityResult or onRequestPermissionsResult
 * here, which then clears the stored name. Many methods come as overloads of different arity, so
 * the page may leave out error or success callbacks.
 */
package com.evlatia.kelontongapp.webview.javascript_interface

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.metrics.Trace
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.camera.KycCameraActivity
import com.evlatia.kelontongapp.bluetooth.BluetoothDeviceFinder
import com.evlatia.kelontongapp.helper.ContactReader
import com.evlatia.kelontongapp.imagesave.ImageSaver
import com.evlatia.kelontongapp.imagesave.encodeBitmapToBase64
import com.evlatia.kelontongapp.emoney.nfc.NfcCardWriter
import com.evlatia.kelontongapp.main.view.KelontongMainActivity
import com.evlatia.kelontongapp.memory.MemoryInfo
import com.evlatia.kelontongapp.memory.PermissionHelper
import com.evlatia.kelontongapp.model.ApplicationInfo as AppInfo
import com.evlatia.kelontongapp.model.BluetoothStatus
import com.evlatia.kelontongapp.nfc.activity.NfcCheckActivity
import com.evlatia.kelontongapp.otp.OtpListener
import com.evlatia.kelontongapp.otp.OtpReceiver
import com.evlatia.kelontongapp.prefs.AppPreferences
import com.evlatia.kelontongapp.printer.PrinterConnectionHandler
import com.evlatia.kelontongapp.printer.model.DevicePrinter
import com.evlatia.kelontongapp.printer.service.EpposPrinterService
import com.evlatia.kelontongapp.printer.util.JsonUtil
import com.evlatia.kelontongapp.printer.util.PrinterLog
import com.evlatia.kelontongapp.qrscanner.view.scanner.ScannerActivity
import com.evlatia.kelontongapp.webview.KelontongAnalyticsInterface
import com.evlatia.kelontongapp.webview.client.KelontongWebview
import com.evlatia.kelontongapp.webview.utils.JavaScriptInterfaceUtils
import com.evlatia.kelontongapp.webview.utils.NotifPromptStatus

import bluetooth.print.BluetoothPrintDriver
import analytics.MitraConfig
import analytics.PerformanceTimer
import app.inject.ServerLogger
import app.login.session.SessionRepository
import network.payload.EventParamsBuilder

import java.io.IOException

/**
 * Holds no lifecycle of its own; every flow goes through the given activity and WebView.
 * userSession and trace may be null, and then logout, setUserId and the trace stop do nothing.
 */
class KelontongJavascriptInterface(private val activity: KelontongMainActivity,
                                   private val webView: KelontongWebview,
                                   private val userSession: SessionRepository?,
                                   private var analytics: KelontongAnalyticsInterface,
                                   private var permissionHelper: PermissionHelper,
                                   private var prefs: AppPreferences,
                                   private var trace: Trace?) {

    /**
     * Callback names kept between starting an activity or permission request and receiving its
     * result. There is one slot per kind, so a second request of the same kind before the first
     * returns replaces the first name. An empty string means nothing is pending.
     */
    private var selectContactCallback = ""
    private var selectContactErrorCallback = ""
    /**
     * Read by the printer connection handler each time it fires, not when it is installed, so the
     * handler always reports against the latest listener and address.
     */
    private var currentOnConnectionChangeListener = ""
    private var currentMacAddress = ""
    private var requestPermissionCallback = ""
    private var requestPermissionErrorCallback = ""
    private var requestCredentialsCallback = ""
    private var requestCredentialsErrorCallback = ""
    private var qrCodeCallback = ""
    private var kycCallback = ""
    private var cameraCallback = ""
    /**
     * Holds the number from callNumber until the call intent is sent, including across the
     * CALL_PHONE permission prompt; openIntentCallNumber clears it.
     */
    private var phoneNumber = ""

    companion object {
        private const val TAG = "Kelontong"
        private const val ENABLED = "enabled"
        private const val DISABLED = "disabled"
        private const val SENDER_SMS_CONSENT = "Nusamart"
        const val WEBVIEW_URL = "https://play.google.com/store/apps/details?id=com.google.android.webview"
        const val PACKAGE_FACEBOOK = "com.facebook.katana"
        const val PACKAGE_TWITTER = "com.twitter.android"
        const val PACKAGE_LINE = "jp.naver.line.android"
        const val PACKAGE_TELEGRAM = "org.telegram.messenger"
        const val TWITTER_SHARE_URL = "https://twitter.com/intent/tweet"
        /**
         * Shared by every requestPermission call, so onRequestPermissionsResult can send the
         * answer to requestPermissionCallback whatever permission was asked for.
         */
        const val PERMISSION_REQUEST_CODE = 1212
        const val JS_CALLBACK_NEW_FCM_TOKEN = "callbackUpdateFCMToken"
        const val JS_CALLBACK_WRITE_NFC = "callbackWriteOpenNFC"
        const val JS_CALLBACK_NFC = "callbackResultOpenNFC"
        /**
         * Request codes for startActivityForResult that onActivityResult matches on; they must
         * stay distinct so each result reaches the right branch.
         */
        const val CONFIRM_DEVICE_CREDENTIALS_REQUEST_CODE = 88
        const val ENABLE_BLUETOOTH_REQUEST_CODE = 1116
        const val PICK_CONTACT = 1111
        const val OPEN_QR_SCANNER = 1112
        const val OPEN_KYC_CAMERA = 1113
        const val OPEN_CAMERA = 1114
        const val OPEN_NFC_PAGE = 1115
    }

    /**
     * A reading of 0 from MemoryInfo.freeMemory counts as unknown and gives false. Otherwise the
     * result is true when the payload length would use up what is free. Example: free 1000 and
     * length 1500 give 1000 - 1500 = -500 <= 0, so true; free 1000 and length 200 give 800, so
     * false.
     */
    private fun checkOOM(length: Long): Boolean {
        val freeMemory = MemoryInfo.freeMemory
        return (freeMemory != 0L) && (freeMemory - length) <= 0
    }

    /**
     * goToContact is passed as the success lambda of permissionHelper, so the picker opens only
     * once READ_CONTACTS is held.
     */
    private fun checkPermissionContact(){
        permissionHelper.requestWithActivityCallbacks(activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                { goToContact() }
        )
    }

    /**
     * Sends the JSON of the found devices, or an empty string when JsonUtil returns null, so the
     * callback fires exactly once either way.
     */
    private fun getBluetoothDevices(callback: String?) {
        JsonUtil.toJson(BluetoothDeviceFinder.findDevices(activity, false))?.let {
            callCallbackFunction(callback, it)
        } ?: callCallbackFunction(callback, "")
    }

    private fun goToContact(){
        // Picks from phone-number rows, so the returned URI points at one number entry that
        // ContactReader reads in onActivityResult under PICK_CONTACT.
        val contactIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        try {
            activity.startActivityForResult(contactIntent, PICK_CONTACT)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "Aplikasi kontak tidak ditemukan.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Tries the Play Store app scheme first and falls back to the web listing when no app handles
     * market:. An error thrown by the fallback is not caught here and goes to the caller.
     */
    private fun goToPlaystore(packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")))
        }
    }

    /**
     * Sends "true" and clears both credential slots. It is used when there is no lock screen to
     * confirm, so the page treats that case as confirmed.
     */
    private fun onCredentialsConfirmed(callback: String?) {
        callCallbackFunction(callback, true.toString())
        requestCredentialsCallback = ""
        requestCredentialsErrorCallback = ""
    }

    /**
     * Finds CALL_PHONE among the returned permissions and passes its grant result to
     * intentCallFactory. A denial still opens the dialer with the number filled in; it just does
     * not place the call.
     */
    private fun onRequestPermissionCallNumber(permissions: Array<out String>, grantResults: IntArray) {
        for ((index, value) in permissions.withIndex()) {
            if(value == Manifest.permission.CALL_PHONE)
                openIntentCallNumber(intentCallFactory(grantResults[index]))
        }
    }

    /**
     * Opens the picker only when READ_CONTACTS was granted; a denial sends nothing to the page.
     */
    private fun onRequestSelectContact(permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEachIndexed { index, value ->
            if (value == Manifest.permission.READ_CONTACTS &&
                    grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                goToContact()
            }
        }
    }

    /**
     * Does nothing when no number is stored. The resolveActivity check keeps startActivity from
     * throwing when no app handles the action. The stored number is cleared whether or not an app
     * was found.
     */
    private fun openIntentCallNumber(action: String) {
        if (phoneNumber.isNullOrBlank())
            return

        if (action.isNotEmpty()) {
            val intent = Intent(action)
            // Example: number "0812" with ACTION_DIAL gives the data URI tel:0812.
            intent.data = Uri.parse("tel:$phoneNumber")

            if (intent.resolveActivity(activity.packageManager) != null) {
               activity.startActivity(intent)
            }
        }

        phoneNumber = ""
    }

    /**
     * Keeps the earlier listener when the new one is null or empty. A new print handler is
     * installed only when the MAC changes, and the old one is detached first. The connect step at
     * the end runs on every call, even for the same MAC.
     */
    private fun setConnectionHandler(macAddress: String, connectionChangeListener: String?) {
        if (connectionChangeListener != null && !TextUtils.isEmpty(connectionChangeListener)) {
            if (currentOnConnectionChangeListener != connectionChangeListener) {
                currentOnConnectionChangeListener = connectionChangeListener
            }
        }

        if (currentMacAddress != macAddress) {
            currentMacAddress = macAddress

            BluetoothPrintDriver.getInstance().setHandler(null)

            // The lambda reads currentMacAddress and currentOnConnectionChangeListener when a
            // state arrives, so it reports whatever address and listener are current at that
            // moment.
            BluetoothPrintDriver.getInstance().setHandler(
                    PrinterConnectionHandler { state ->
                        var name: String? = currentMacAddress
                        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

                        if (defaultAdapter != null && defaultAdapter.isEnabled) {
                            val bluetoothDevice = defaultAdapter.getRemoteDevice(currentMacAddress)
                            bluetoothDevice?.let {
                                name = it.name
                            }
                        }

                        // Only state 17 reports a live connection
                        val connectionStatus = when (state) {
                            17 -> {
                                "connected"
                            }
                            // State 16 and every value not listed both map to "disconnected", so
                            // the page only ever sees two strings.
                            16 -> {
                                "disconnected"
                            }
                            else -> {
                                "disconnected"
                            }
                        }

                        // With a listener the page gets BluetoothStatus JSON holding the MAC and
                        // the status; without one the user sees a long toast instead.
                        if (!TextUtils.isEmpty(currentOnConnectionChangeListener)) {
                            callCallbackFunction(currentOnConnectionChangeListener,
                                    JsonUtil.toJson(BluetoothStatus(currentMacAddress, connectionStatus)))
                        } else {
                            Toast.makeText(activity, "Device $name $connectionStatus", Toast.LENGTH_LONG).show()
                        }
                    }
            )
        }

        // Runs whether or not the handler was replaced, so calling again with the same MAC tries
        // the connection again.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

        if (defaultAdapter != null && defaultAdapter.isEnabled) {
            val bluetoothDevice = defaultAdapter.getRemoteDevice(currentMacAddress)
            bluetoothDevice?.let {
                BluetoothPrintDriver.getInstance().connect(it)
            }
        }
    }

    /**
     * getLaunchIntentForPackage serves as the check that the app is installed. The send intent is
     * then fixed to that package with setPackage, so no chooser appears. Otherwise the caller's
     * fallback lambda runs.
     */
    private fun shareToSocialMedia(packageName: String, text: String, actionIfAppNotFound: () -> Unit) {
        if ( activity.packageManager.getLaunchIntentForPackage(packageName) != null ) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.setPackage(packageName)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TITLE, "Share")
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(sendIntent)
        } else {
            actionIfAppNotFound()
        }
    }

    /**
     * The short form passes a null error callback, so any failure shows as a toast through
     * callCallbackFunction.
     */
    @JavascriptInterface
    fun addToContact(number: String) {
        addToContact(number, null)
    }

    /**
     * Everything runs on the UI thread, because bridge methods are called on a WebView background
     * thread. An empty or null callback turns the payload into a short toast; this is how the
     * overloads that pass null show their errors. Before a large payload is sent, the WebView
     * cache is cleared when checkOOM reports too little free memory.
     */
    fun callCallbackFunction(callback: String?, data: String?) {
        activity.runOnUiThread {
            try {
                if (!TextUtils.isEmpty(callback)) {
                    if (checkOOM((data?.length ?: 0).toLong())) {
                        webView.clearCache(false)
                    }
                    // Keep the payload inside the single-quoted JS string literal
                    val escapedData = data?.replace("\\", "\\\\")?.replace("'", "\\'")
                            ?.replace("\n", "\\n")?.replace("\r", "\\r")
                            ?.replace("\u2028", "\\u2028")?.replace("\u2029", "\\u2029")
                    // Example: data it's becomes it\'s and the page runs javascript:cb('it\'s');.
                    // A null data is written out by the template as the text null, so the function
                    // receives the string 'null'.
                    webView.post {
                        webView.loadUrl("javascript:$callback('$escapedData');")
                    }
                } else {
                    Toast.makeText(activity, data, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Failures while building or posting the call show as a toast of the exception
                // JSON and are not passed to the page.
                Toast.makeText(activity, JsonUtil.toJson(e), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The number is stored first because, when CALL_PHONE is missing, the answer arrives later in
     * onRequestPermissionsResult under request code 9913. checkSelfPermission returns only granted
     * or denied, so exactly one branch runs.
     */
    @JavascriptInterface
    fun callNumber(phoneNumber: String?) {
        if(phoneNumber.isNullOrEmpty())
            return

        this.phoneNumber = phoneNumber

        when (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)) {
            PackageManager.PERMISSION_DENIED -> ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.CALL_PHONE), 9913)
            PackageManager.PERMISSION_GRANTED -> {
                openIntentCallNumber(Intent.ACTION_CALL)
            }
        }
    }

    /**
     * Two-argument overload with no error callback; when there is no adapter, the message shows as
     * a toast.
     */
    @JavascriptInterface
    fun checkBluetoothAdapterStatus(callback: String?) {
        checkBluetoothAdapterStatus(callback, null)
    }

    @JavascriptInterface
    fun checkCameraPermission(callback: String?) {
        checkCameraPermission(callback, null)
    }

    @JavascriptInterface
    fun checkCredentialsAvailability(callback: String?) {
        checkCredentialsAvailability(callback, null)
    }

    /**
     * The page receives the raw checkSelfPermission value as text: "0" when granted and "-1" when
     * denied.
     */
    @JavascriptInterface
    fun checkPermission(permission: String?, callback: String?) {
        checkPermission(permission, callback, null)
    }

    @JavascriptInterface
    fun checkPermissionNotification(callback: String?) {
        // Same as checkPermission with POST_NOTIFICATIONS fixed; the answer is the raw grant
        // value, not the JSON status that requestNotificationPermission can return.
        checkPermission(Manifest.permission.POST_NOTIFICATIONS, callback, null)
    }

    @JavascriptInterface
    fun clearApplicationCache() {
        clearApplicationCache(null, null)
    }

    @JavascriptInterface
    fun clearApplicationData() {
        clearApplicationData(null)
    }

    @JavascriptInterface
    fun clearWebViewCache() {
        clearWebViewCache(null, null)
    }

    @JavascriptInterface
    fun confirmCredentials(title: String?, description: String?, callback: String?) {
        confirmCredentials(title, description, callback, null)
    }

    /**
     * Checks in order: empty MAC, missing adapter, adapter off. getRemoteDevice throws
     * IllegalArgumentException for a malformed address, and the catch turns that into exception
     * JSON for errorCallback. connectionChangeCallback then receives state updates over time, not
     * a single result.
     */
    @JavascriptInterface
    fun connect(macAddress: String?, connectionChangeCallback: String?, errorCallback: String?) {
        try {
            if (TextUtils.isEmpty(macAddress)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_mac_address_empty))
            } else {
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

                if (defaultAdapter == null) {
                    callCallbackFunction(errorCallback, activity.getString(R.string.error_no_bluetooth_adapter))
                } else if (!defaultAdapter.isEnabled) {
                    callCallbackFunction(errorCallback, activity.getString(R.string.error_bluetooth_disabled))
                } else {
                    val device = defaultAdapter.getRemoteDevice(macAddress)

                    if (device == null) {
                        callCallbackFunction(errorCallback, activity.getString(R.string.error_device_not_found, macAddress))
                    } else {
                        macAddress?.let { setConnectionHandler(it, connectionChangeCallback) }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    /**
     * Puts plain text on the system clipboard. There is no callback, so the page gets no
     * confirmation.
     */
    @JavascriptInterface
    fun copyToClipboard(msg: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("copy", msg)
        clipboard.setPrimaryClip(clipData)
    }

    @JavascriptInterface
    fun enableBluetoothAdapter() {
        enableBluetoothAdapter(null)
    }

    @JavascriptInterface
    fun findBluetoothDevices(callback: String) {
        findBluetoothDevices(callback, null)
    }

    @JavascriptInterface
    fun findBluetoothPrinters(callback: String) {
        findBluetoothPrinters(callback, null)
    }

    @JavascriptInterface
    fun getApplicationInfo(packageName: String?, callback: String?) {
        getApplicationInfo(packageName, callback, null)
    }

    @JavascriptInterface
    fun getFcmToken(): String? {
        return prefs.mitraFirebaseToken
    }

    @JavascriptInterface
    fun loadURL(url: String?) {
        loadURL(url, null)
    }

    /**
     * Clears only the stored session; the page is not reloaded or moved here.
     */
    @JavascriptInterface
    fun mitraLogout() {
        userSession?.clearSession()
    }

    /**
     * The owning activity must forward every result here, and codes not listed are ignored. Each
     * branch hands the result to the stored callback and then clears it, mostly in finally, so a
     * later result for the same code cannot reach an old function.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PICK_CONTACT -> {
                try {
                    // A cancelled pick sends nothing, but the finally still clears both names.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        try {
                            // The ContactReader result is turned into JSON, and a null JSON
                            // becomes an empty string so the callback still fires.
                            callCallbackFunction(selectContactCallback, JsonUtil.toJson(ContactReader.read(data.data, activity.contentResolver)) ?: "")
                        } catch (e: Exception) {
                            // Read errors are recorded to Crashlytics and also sent to the page as
                            // exception JSON.
                            FirebaseCrashlytics.getInstance().recordException(e)
                            callCallbackFunction(selectContactErrorCallback, JsonUtil.toJson(e))
                        }
                    }
                }
                finally {
                    selectContactCallback = ""
                    selectContactErrorCallback = ""
                }
            }
            OPEN_QR_SCANNER -> {
                try {
                    // The extra is read before the result code is checked. The return inside try
                    // still runs finally, so a cancelled scan clears qrCodeCallback without
                    // calling it.
                    val qrCode = data?.getStringExtra ("qr")

                    if(resultCode != Activity.RESULT_OK)
                        return

                    callCallbackFunction(qrCodeCallback, qrCode)
                } catch (ex: Exception) {
                    Log.e(TAG, ex.toString())
                } finally {
                    qrCodeCallback = ""
                }
            }
            OPEN_KYC_CAMERA -> {
                try{
                    // With no result URI, the elvis return leaves early and finally still clears
                    // kycCallback. The bitmap is decoded before resultCode is checked and is sent
                    // as Base64 only on RESULT_OK.
                    val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, data?.data ?: return)

                    if (resultCode == Activity.RESULT_OK)
                        callCallbackFunction(kycCallback, bitmap.encodeBitmapToBase64())
                } catch (ex: Exception){
                    Log.e(TAG, ex.toString())
                } finally {
                    kycCallback = ""
                }
            }
            OPEN_NFC_PAGE -> {
                try {
                    // The result goes to the fixed JS_CALLBACK_NFC name, because openNfcPage
                    // stores no callback; for the same reason this branch has nothing to clear. A
                    // missing extra becomes an empty string.
                    val nfcResult = data?.getStringExtra (KelontongMainActivity.NFC_RESULT) ?: ""

                    if(resultCode != Activity.RESULT_OK)
                        return

                    callCallbackFunction(JS_CALLBACK_NFC, nfcResult)
                    // Removes the result from the returned Intent once it has been delivered.
                    data?.removeExtra(KelontongMainActivity.NFC_RESULT)
                } catch (ex: Exception) {
                    Log.e(TAG, ex.toString())
                }
            }
            OPEN_CAMERA -> {
                try {
                    // Same steps as the KYC branch but for cameraCallback; errors only go to the
                    // stack trace.
                    val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, data?.data ?: return)

                    if (resultCode == Activity.RESULT_OK)
                        callCallbackFunction(cameraCallback, bitmap.encodeBitmapToBase64())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    cameraCallback = ""
                }
            }
            CONFIRM_DEVICE_CREDENTIALS_REQUEST_CODE -> {
                try {
                    // The page receives "true" on RESULT_OK and "false" for a cancel or any other
                    // result.
                    callCallbackFunction(requestCredentialsCallback, (resultCode == Activity.RESULT_OK).toString())
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    callCallbackFunction(requestCredentialsErrorCallback, JsonUtil.toJson(e))
                } finally {
                    requestCredentialsCallback = ""
                    requestCredentialsErrorCallback = ""
                }
            }
        }
    }

    /**
     * The owning activity must forward permission results here. Two codes are handled:
     * PERMISSION_REQUEST_CODE answers the stored requestPermission callback, and 9913 finishes a
     * pending callNumber. The finally clears both request slots for every code, including 9913 and
     * unknown ones.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        try {
            if (requestCode == PERMISSION_REQUEST_CODE && permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                // A request for notifications alone gets a JSON status from
                // JavaScriptInterfaceUtils. Any other request gets grantResults[0] as text, "0"
                // when granted or "-1" when denied.
                if (permissions.size == 1 && permissions.first() == Manifest.permission.POST_NOTIFICATIONS) {
                    val resultJson = JavaScriptInterfaceUtils.checkNotificationPromptStatus(activity, grantResults)
                    callCallbackFunction(requestPermissionCallback, resultJson)
                } else {
                    callCallbackFunction(requestPermissionCallback, grantResults[0].toString())
                }
            } else if(requestCode == 9913 && permissions.isNotEmpty()) {
                onRequestPermissionCallNumber(permissions, grantResults)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(requestPermissionErrorCallback, JsonUtil.toJson(e))
        } finally {
            requestPermissionCallback = ""
            requestPermissionErrorCallback = ""
        }
    }

    @JavascriptInterface
    fun openAppInPlayStore(packageName: String?) {
        openAppInPlayStore(packageName, null)
    }

    @JavascriptInterface
    fun openApplicationDetailSetting(packageName: String?) {
        openApplicationDetailSetting(packageName, null)
    }

    /**
     * Opens the system share sheet for plain text; the page receives no callback.
     */
    @JavascriptInterface
    fun openBottomSheetShare(msg: String){
        val sendIntent = Intent().also {
            it.action = Intent.ACTION_SEND
            it.putExtra(Intent.EXTRA_TEXT, msg)
            it.type = "text/plain"
        }
        activity.startActivity(sendIntent)
    }

    @JavascriptInterface
    fun openCamera(callback: String?) {
        // An empty argument keeps any earlier cameraCallback. The Base64 image comes back under
        // OPEN_CAMERA.
        if (!callback.isNullOrEmpty()) cameraCallback = callback

        val intent = Intent(activity, KycCameraActivity::class.java).apply {
            putExtra("view_mode", 0)
        }

        activity.startActivityForResult(intent, OPEN_CAMERA)
    }

    @JavascriptInterface
    fun openKycCamera(mode: Int, callback: String?){
        // mode goes to KycCameraActivity unchanged as view_mode. The Base64 image comes back under
        // OPEN_KYC_CAMERA to kycCallback.
        if (!callback.isNullOrEmpty()) kycCallback = callback

        val intent = Intent(activity, KycCameraActivity::class.java).apply {
            putExtra("view_mode", mode)
        }

        activity.startActivityForResult(intent, OPEN_KYC_CAMERA)
    }

    @JavascriptInterface
    fun openMitraTokopediaDetailSetting() {
        openApplicationDetailSetting(activity.packageName, null)
    }

    @JavascriptInterface
    fun openMitraTokopediaInPlayStore() {
        openMitraTokopediaInPlayStore(null)
    }

    @JavascriptInterface
    fun openNfcPage(){
        // Takes no callback argument; the result always goes to the fixed JS_CALLBACK_NFC
        // function. Both extras are read by NfcCheckActivity.
        val intent = Intent(activity, NfcCheckActivity::class.java).apply {
            putExtra("NFC_TAP", false)
            putExtra("NFC_FROM_JS", true)
        }

        activity.startActivityForResult(intent, OPEN_NFC_PAGE)
    }

    @JavascriptInterface
    fun openQrScanner(url: String?, callback: String?) {
        // url is passed unchanged to ScannerActivity. The scanned text comes back under
        // OPEN_QR_SCANNER to qrCodeCallback.
        if (!callback.isNullOrEmpty()) qrCodeCallback = callback
        val intent = Intent(activity, ScannerActivity::class.java).apply {
            putExtra("url", url)
        }
        activity.startActivityForResult(intent, OPEN_QR_SCANNER)
    }

    @JavascriptInterface
    fun openSettingNotif(){
        // Uses the raw action and extra strings of the per-app notification settings screen,
        // filled with this app's package.
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("android.provider.extra.APP_PACKAGE", activity.application.packageName)
        }
        activity.startActivity(intent)
    }

    @JavascriptInterface
    fun openWaOrSms(url: String){
        Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }.also { intent ->
            activity.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun openWebViewInPlayStore() {
        openWebViewInPlayStore(null)
    }

    @JavascriptInterface
    fun printReceipt(address: String?, json: String?) {
        printReceipt(address, json, null)
    }

    @JavascriptInterface
    fun reloadCurrentURL() {
        reloadCurrentURL(null)
    }

    @JavascriptInterface
    fun reloadHomePage() {
        reloadHomePage(null)
    }

    @JavascriptInterface
    fun requestCameraPermission(callback: String?) {
        requestPermission(Manifest.permission.CAMERA, callback, null)
    }

    @JavascriptInterface
    fun requestNotificationPermission(callback: String?) {
        // When the permission is already held, the page gets ALLOWED at once with no prompt.
        // Otherwise the answer comes later through onRequestPermissionsResult as the JSON status.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
            requestPermission(Manifest.permission.POST_NOTIFICATIONS, callback, null)
        } else {
            callCallbackFunction(callback, NotifPromptStatus.ALLOWED.value)
        }
    }

    @JavascriptInterface
    fun requestPermission(permission: String?, callback: String?) {
        requestPermission(permission, callback, null)
    }

    @JavascriptInterface
    fun saveImageInvoice(fileName: String?, data: String?) {
        saveImageInvoice(fileName, data, null, null)
    }

    @JavascriptInterface
    fun selectContact(callback: String?) {
        selectContact(callback, null)
    }

    @JavascriptInterface
    fun sendLogLatencyLoadWebview(eventName: String?, jsonParams: String?) {
        // Both timers are stopped on every call, even when nothing is logged. The first latency is
        // logged under eventName with the page's properties, and that also stops the performance
        // trace. The total is logged as well unless eventName is the not-trigger event or the
        // total is invalid. Example: eventName "x", latency 300 and total 900 give two logs, "x"
        // with 300 and the total event with 900.
        PerformanceTimer.stopTimer("webview_latency_js").also { latency ->
            PerformanceTimer.stopTimer("total_webview_js").also { totalLatency ->
                if (!eventName.isNullOrEmpty() && latency != PerformanceTimer.INVALID_VALUE) {
                    val params = EventParamsBuilder()

                    if (!jsonParams.isNullOrEmpty()) params.addProperties(JavaScriptInterfaceUtils.toMap(
                            jsonParams
                    ))

                    ServerLogger.sendLog(eventName, params.withLatency(latency).build())
                    trace?.stop()

                    MitraConfig.EventNames.let {
                        if (eventName != it.loadTimeWebviewNotTriggerJsEvent &&
                                totalLatency != PerformanceTimer.INVALID_VALUE) {
                            ServerLogger.sendLog(
                                    it.loadTimeTotalWebviewJsEvent,
                                    EventParamsBuilder().withLatency(totalLatency).build()
                            )
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun setUserId(userId: String?) {
        // Writes only when the id differs from the stored one, so repeated calls with the same id
        // do no work; a null session or an empty id does nothing.
        if (userSession != null && !userId.isNullOrEmpty()) {
            if (userSession.getLoginId() != userId) {
                userSession.saveLoginId(userId)
                userSession.setLoggedIn(true)
            }
        }
    }

    @JavascriptInterface
    fun shareImageInvoice(fileName: String?, base64: String?) {
        shareImageInvoice(fileName, base64, null, null)
    }

    @JavascriptInterface
    fun shareImageWithPretext(fileName: String?, base64: String?, callback: String?){
        shareImageWithPretext(fileName, base64, callback, null, null)
    }

    @JavascriptInterface
    fun shareToEmail(subject: String, msg: String) {
        // Subject and body go in as query parameters of the mailto URI, encoded by the URI
        // builder. Nothing happens when no mail app resolves the intent.
        val intent = Intent(Intent.ACTION_SENDTO).also {
            val uri = Uri.parse("mailto:").buildUpon().appendQueryParameter("subject", subject).appendQueryParameter("body", msg).build()
            it.data = uri
        }
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun shareToFacebook(url: String) {
        // When the app is missing, the fallback opens the web share page with the URL as the u
        // parameter.
        shareToSocialMedia(PACKAGE_FACEBOOK, url) {
            val uri = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon().appendQueryParameter("u", url).build()
            Intent(Intent.ACTION_VIEW).also {
                it.data = uri
                activity.startActivity(it)
            }
        }
    }

    @JavascriptInterface
    fun shareToLine(msg: String) {
        // When the app is missing, the fallback opens its store listing instead of sharing.
        shareToSocialMedia(PACKAGE_LINE, msg) {
            goToPlaystore(PACKAGE_LINE)
        }
    }

    @JavascriptInterface
    fun shareToTelegram(msg: String) {
        // Same fallback to the store listing as shareToLine, for the Telegram package.
        shareToSocialMedia(PACKAGE_TELEGRAM, msg) {
            goToPlaystore(PACKAGE_TELEGRAM)
        }
    }

    @JavascriptInterface
    fun shareToTwitter(msg: String) {
        // When the app is missing, the fallback opens the web tweet page with the message as the
        // text parameter.
        shareToSocialMedia(PACKAGE_TWITTER, msg) {
            val uri = Uri.parse(TWITTER_SHARE_URL).buildUpon().appendQueryParameter("text", msg).build()
            Intent(Intent.ACTION_VIEW).also {
                it.data = uri
                activity.startActivity(it)
            }
        }
    }

    @JavascriptInterface
    fun startListenOtp() {
        // Registers the listener and starts SMS User Consent on the UI thread, limited to the
        // fixed sender. When OtpReceiver reports a consent intent, that intent is started for
        // result with the request code the receiver provides.
        activity.runOnUiThread {
            OtpReceiver.registerListener(object : OtpListener {
                override fun onReceiveOtp(intent: Intent?, requestCode: Int) {
                    intent?.also {
                        activity.startActivityForResult(it, requestCode)
                    }
                }
            })
            SmsRetriever.getClient(activity).startSmsUserConsent(SENDER_SMS_CONSENT)
        }
    }

    @JavascriptInterface
    fun stopListenOtp() {
        // Removes the listener so later consent intents are no longer started from here.
        OtpReceiver.clearListener()
    }

    @JavascriptInterface
    fun updateTokenFinish() {
        // Lowers the stored new-token flag once the page reports the update done.
        prefs.isNewTokenUpdate = false
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun writeToCardNfc(base64 : String?) {
        // Empty input does nothing. On success the writer's result string goes to
        // JS_CALLBACK_WRITE_NFC. On failure the same function receives the text null, and the
        // error shows as a toast.
        if (!base64.isNullOrEmpty()){
            NfcCardWriter.writeCard(
                    base64,
                    { callCallbackFunction(JS_CALLBACK_WRITE_NFC, it) },
                    {
                        callCallbackFunction(JS_CALLBACK_WRITE_NFC, null)
                        Toast.makeText(activity, it.toString(), Toast.LENGTH_SHORT).show()
                    }
            )
        }
    }

    @JavascriptInterface
    fun addToContact(number: String?, errorCallback: String?) {
        // Opens the system insert-contact screen with the number filled in. The page hears only
        // about errors; success sends nothing back.
        try {
            if (TextUtils.isEmpty(number)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_number_empty))
            } else {
                val intent = Intent(Intent.ACTION_INSERT)
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number)
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun checkBluetoothAdapterStatus(callback: String?, errorCallback: String?) {
        // Reports "enabled" or "disabled". A device with no adapter goes to errorCallback instead.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

        if (defaultAdapter == null) {
            callCallbackFunction(errorCallback, activity.getString(R.string.error_no_bluetooth_adapter))
        } else {
            val status = if (defaultAdapter.isEnabled) ENABLED else DISABLED

            callCallbackFunction(callback, status)
        }
    }

    @JavascriptInterface
    fun checkCameraPermission(callback: String?, errorCallback: String?) {
        checkPermission(Manifest.permission.CAMERA, callback, errorCallback)
    }

    @JavascriptInterface
    fun checkCredentialsAvailability(callback: String?, errorCallback: String?) {
        // From API 23, isDeviceSecure counts a PIN, pattern or password; earlier releases fall
        // back to isKeyguardSecure. The answer is sent as "true" or "false".
        try {
            if (TextUtils.isEmpty(callback)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_callback_function_empty))
            } else {
                val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val isSecure = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    keyguardManager.isDeviceSecure
                } else {
                    keyguardManager.isKeyguardSecure
                }
                callCallbackFunction(callback, isSecure.toString())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun checkPermission(permission: String?, callback: String?, errorCallback: String?) {
        // Checks in order: permission, then callback; the first missing one is reported. The !!
        // cannot fail here, because the empty check has already ruled out null.
        try {
            if (TextUtils.isEmpty(permission)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_permission_empty))
            } else if (TextUtils.isEmpty(callback)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_callback_function_empty))
            } else {
                callCallbackFunction(callback, ContextCompat.checkSelfPermission(activity, permission!!).toString())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun clearApplicationCache(callback: String?) {
        clearApplicationCache(callback, null)
    }

    @JavascriptInterface
    fun clearApplicationData(callback: String?) {
        // From API 19 the system wipes all user data and stops the app, so the callback only ever
        // receives an error.
        try {
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.clearApplicationUserData()
            } else {
                val packageName = activity.applicationContext.packageName
                val runtime = Runtime.getRuntime()
                runtime.exec("pm clear $packageName")
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(callback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun clearWebViewCache(callback: String?) {
        clearWebViewCache(callback, null)
    }

    @JavascriptInterface
    fun confirmCredentials(title: String?, description: String?, callback: String?, errorCallback: String?) {
        // Checks in order: title, description, callback; the first missing one is reported. On API
        // 21 and later with a secure lock, the system confirm screen starts and the answer comes
        // back through onActivityResult. With no secure lock, or below API 21, the page gets
        // "true" at once.
        try {
            when {
                TextUtils.isEmpty(title) -> callCallbackFunction(errorCallback, activity.getString(R.string.error_title_empty))
                TextUtils.isEmpty(description) -> callCallbackFunction(errorCallback, activity.getString(R.string.error_description_empty))
                TextUtils.isEmpty(callback) -> callCallbackFunction(errorCallback, activity.getString(R.string.error_callback_function_empty))
                else -> {
                    this.requestCredentialsCallback = callback ?: ""
                    // The error slot changes only when an error callback is given; otherwise it
                    // keeps its current value.
                    if (!TextUtils.isEmpty(errorCallback)) {
                        requestCredentialsErrorCallback = errorCallback ?: ""
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                        val isSecure = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            keyguardManager.isDeviceSecure
                        } else {
                            keyguardManager.isKeyguardSecure
                        }
                        if (isSecure) {
                            // The !! cannot fail, because both values passed the empty checks. The
                            // null branch covers createConfirmDeviceCredentialIntent returning no
                            // intent.
                            val intent = keyguardManager.createConfirmDeviceCredentialIntent(title!!, description!!)
                            if (intent != null) {
                                activity.startActivityForResult(intent, CONFIRM_DEVICE_CREDENTIALS_REQUEST_CODE)
                            } else {
                                callCallbackFunction(errorCallback, activity.getString(R.string.error_request_credentials))
                            }
                        } else {
                            onCredentialsConfirmed(callback)
                        }
                    } else {
                        onCredentialsConfirmed(callback)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun enableBluetoothAdapter(callback: String?) {
        // Starts the system enable prompt under ENABLE_BLUETOOTH_REQUEST_CODE. The callback is
        // used only for the no-adapter and already-on messages.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

        if (defaultAdapter == null) {
            callCallbackFunction(callback, activity.getString(R.string.error_no_bluetooth_adapter))
        } else {
            if (!defaultAdapter.isEnabled) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                activity.startActivityForResult(intent, ENABLE_BLUETOOTH_REQUEST_CODE)
            } else {
                callCallbackFunction(callback, activity.getString(R.string.error_bluetooth_already_active))
            }
        }
    }

    @JavascriptInterface
    fun findBluetoothDevices(callback: String, errorCallback: String?) {
        try {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

            if (defaultAdapter == null) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_no_bluetooth_adapter))
            } else {
                if (!defaultAdapter.isEnabled) {
                    callCallbackFunction(errorCallback, activity.getString(R.string.error_bluetooth_disabled))
                } else {
                    // From API 31 a scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT at runtime, so
                    // both are requested through permissionHelper. Two of its lambdas run the
                    // search and two report the permission error. Earlier releases search at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissionHelper.requestWithActivityCallbacks(activity,
                                arrayOf(Manifest.permission.BLUETOOTH_SCAN,
                                        Manifest.permission.BLUETOOTH_CONNECT
                                ),
                                { getBluetoothDevices(callback) },
                                { callCallbackFunction(errorCallback, activity.getString(R.string.error_permission_bluetooth)) },
                                { callCallbackFunction(errorCallback, activity.getString(R.string.error_permission_bluetooth)) },
                                { getBluetoothDevices(callback) }
                        )
                    } else {
                        getBluetoothDevices(callback)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun findBluetoothPrinters(callback: String, errorCallback: String?) {
        try {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

            if (defaultAdapter == null) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_no_bluetooth_adapter))
            } else {
                if (!defaultAdapter.isEnabled) {
                    callCallbackFunction(errorCallback, activity.getString(R.string.error_bluetooth_disabled))
                } else {
                    // Unlike findBluetoothDevices, this calls findDevices with its default
                    // argument and asks for no runtime permission.
                    JsonUtil.toJson(BluetoothDeviceFinder.findDevices(activity))?.let {
                        callCallbackFunction(callback, it)
                    } ?: callCallbackFunction(callback, "")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun getApplicationInfo(packageName: String?, callback: String?, errorCallback: String?) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_package_name_empty))
            } else if (TextUtils.isEmpty(callback)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_callback_function_empty))
            } else {
                val packageManager = activity.packageManager
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so that case reaches errorCallback as exception JSON.
                val packageInfo = packageManager.getPackageInfo(packageName ?: "", 0)

                if (packageInfo != null) {
                    // longVersionCode exists from API 28; earlier releases widen the int
                    // versionCode to Long.
                    val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode.toLong()
                    }

                    // The minSdkVersion field exists from API 24; earlier releases report -1.
                    val minSdkVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        packageInfo.applicationInfo.minSdkVersion
                    } else {
                        -1
                    }

                    JsonUtil.toJson(AppInfo(packageInfo.packageName,
                            packageInfo.applicationInfo.className,
                            packageInfo.applicationInfo.processName,
                            minSdkVersion,
                            packageInfo.applicationInfo.targetSdkVersion,
                            versionCode,
                            packageInfo.versionName
                    ))?.let { json ->
                        callCallbackFunction(callback, json)
                    } ?: callCallbackFunction(callback, "")
                } else {
                    callCallbackFunction(errorCallback, "$packageName not found.")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun loadURL(url: String?, errorCallback: String?) {
        try {
            if (TextUtils.isEmpty(url)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_url_empty))
            } else {
                url?.let {
                    // WebView calls must run on the UI thread, while bridge calls arrive on a
                    // background thread.
                    activity.runOnUiThread { webView.loadUrl(it) }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun openAppInPlayStore(packageName: String?, errorCallback: String?) {
        // Both launch failures are caught, but only the fallback's exception reaches
        // errorCallback.
        if (TextUtils.isEmpty(packageName)) {
            callCallbackFunction(errorCallback, activity.getString(R.string.error_package_name_empty))
        } else {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e1: Exception) {
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")))
                } catch (e2: Exception) {
                    callCallbackFunction(errorCallback, JsonUtil.toJson(e2))
                }
            }
        }
    }

    @JavascriptInterface
    fun openApplicationDetailSetting(packageName: String?, errorCallback: String?) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_package_name_empty))
            } else {
                // Opens the system app-info page through a package:<name> URI. Nothing happens
                // when no settings activity resolves it.
                val intent = Intent().also {
                    it.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    it.data = uri
                }
                if (activity.packageManager != null && intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun openMitraTokopediaDetailSetting(errorCallback: String?) {
        openApplicationDetailSetting(activity.packageName, errorCallback)
    }

    @JavascriptInterface
    fun openMitraTokopediaInPlayStore(errorCallback: String?) {
        openAppInPlayStore(activity.packageName, errorCallback)
    }

    @JavascriptInterface
    fun openWebViewInPlayStore(errorCallback: String?) {
        // Fixed package id of Android System WebView, sent through the same store-opening flow.
        openAppInPlayStore("com.google.android.webview", errorCallback)
    }

    @JavascriptInterface
    fun printReceipt(address: String?, json: String?, callback: String?) {
        // Each failed check is logged to PrinterLog with its status and then reported to callback.
        // The print itself is started by EpposPrinterService only when isPrinter accepts the
        // address, and callback gets nothing on that path. Any exception, including a malformed
        // address from getRemoteDevice, shows a toast instead of calling back.
        try {
            when {
                TextUtils.isEmpty(address) -> {
                    PrinterLog.sendLogPrint(DevicePrinter("", "", PrinterLog.Status.MAC_ADDRESS_EMPTY.toString(), json ?: ""), PrinterLog.Type.CONNECT_PRINTER)
                    callCallbackFunction(callback, activity.getString(R.string.error_mac_address_empty))
                }
                TextUtils.isEmpty(json) -> {
                    PrinterLog.sendLogPrint(DevicePrinter("", "", PrinterLog.Status.JSON_COMMAND_EMPTY.toString(), json ?: ""), PrinterLog.Type.CONNECT_PRINTER)
                    callCallbackFunction(callback, activity.getString(R.string.error_printing_command_empty))
                }
                else -> {
                    val defaultAdapter = BluetoothAdapter.getDefaultAdapter()

                    when {
                        defaultAdapter == null -> {
                            PrinterLog.sendLogPrint(DevicePrinter("", "", PrinterLog.Status.BLUETOOTH_ADAPTER_NOT_AVAILABLE.toString(), json ?: ""), PrinterLog.Type.CONNECT_PRINTER)
                            callCallbackFunction(callback, activity.getString(R.string.error_no_bluetooth_adapter))
                        }
                        !defaultAdapter.isEnabled -> {
                            PrinterLog.sendLogPrint(DevicePrinter("", "", PrinterLog.Status.BLUETOOTH_ADAPTER_INACTIVE.toString(), json ?: ""), PrinterLog.Type.CONNECT_PRINTER)
                            callCallbackFunction(callback, activity.getString(R.string.error_bluetooth_disabled))
                        }
                        else -> {
                            val bluetoothDevice = defaultAdapter.getRemoteDevice(address)

                            when {
                                bluetoothDevice == null -> {
                                    PrinterLog.sendLogPrint(DevicePrinter("", "", PrinterLog.Status.DEVICE_NOT_FOUND.toString(), json ?: ""), PrinterLog.Type.CONNECT_PRINTER)
                                    callCallbackFunction(callback, activity.getString(R.string.error_device_not_found, address))
                                }
                                BluetoothDeviceFinder.isPrinter(address) -> {
                                    EpposPrinterService.start(activity, json!!, DevicePrinter(bluetoothDevice.name, bluetoothDevice.address, PrinterLog.Status.CONNECT.toString(), json ?: ""))
                                }
                                else -> {
                                    PrinterLog.sendLogPrint(DevicePrinter(bluetoothDevice.name, bluetoothDevice.address, PrinterLog.Status.DISCONNECT.toString(), json ?: ""), PrinterLog.Type.CONNECT_PRINTER)
                                    callCallbackFunction(callback, activity.getString(R.string.error_cannot_connect, address))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            activity.runOnUiThread {
                Toast.makeText(activity, activity.getString(R.string.error_print), Toast.LENGTH_LONG).show()
            }
            Log.e(TAG, e.toString())
        }
    }

    @JavascriptInterface
    fun reloadCurrentURL(callback: String?) {
        try {
            // The reload is queued on the UI thread, so only a failure to queue it reaches the
            // callback.
            activity.runOnUiThread { webView.reload() }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(callback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun reloadHomePage(callback: String?) {
        try {
            // Reloading is left to the activity's reloadData; only exceptions are reported.
            activity.reloadData()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(callback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun requestPermission(permission: String?, callback: String?, errorCallback: String?) {
        // One permission per call, always under PERMISSION_REQUEST_CODE, so a second request
        // before the first result replaces the stored callback.
        try {
            when {
                TextUtils.isEmpty(permission) -> callCallbackFunction(errorCallback, activity.getString(R.string.error_permission_empty))
                TextUtils.isEmpty(callback) -> callCallbackFunction(errorCallback, activity.getString(R.string.error_callback_function_empty))
                else -> {
                    requestPermissionCallback = callback ?: ""

                    if (!TextUtils.isEmpty(errorCallback)) {
                        requestPermissionErrorCallback = errorCallback ?: ""
                    }

                    ActivityCompat.requestPermissions(activity, arrayOf(permission!!), PERMISSION_REQUEST_CODE)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun saveImageInvoice(fileName: String?, data: String?, successCallback: String?){
        saveImageInvoice(fileName, data, successCallback, null)
    }

    @JavascriptInterface
    fun selectContact(callback: String?, errorCallback: String?) {
        // Stores the names first and then goes through the permission flow, which opens the
        // picker; the chosen contact comes back in onActivityResult.
        when {
            TextUtils.isEmpty(callback) -> callCallbackFunction(errorCallback, activity.getString(R.string.error_callback_function_empty))
            else -> {
                selectContactCallback = callback ?: ""
                if (!TextUtils.isEmpty(errorCallback)) {
                    selectContactErrorCallback = errorCallback ?: ""
                }
                checkPermissionContact()
            }
        }
    }

    @JavascriptInterface
    fun shareImageInvoice(fileName: String?, base64: String?, successCallback: String?){
        shareImageInvoice(fileName, base64, successCallback, null)
    }

    @JavascriptInterface
    fun shareImageWithPretext(fileName: String?, base64: String?, callback: String?, errorCallback: String?, pretext: String?) {
        // Writes the Base64 image to the cache and shares it straight through ACTION_SEND, with no
        // chooser title. The MIME type follows the file extension: receipt.png gives image/png.
        // callback fires right after the share screen starts, not when sharing ends.
        val savedFile = ImageSaver.saveBase64ToCache(activity, base64!!, fileName!!)

        if (!savedFile.exists()) {
            callCallbackFunction(errorCallback, activity.getString(R.string.error_share_file))
            return
        }
        // The authority must match the FileProvider declared as packageName.provider, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", savedFile)

        val share = Intent(Intent.ACTION_SEND).apply {
            action = Intent.ACTION_SEND
            type = "image/${savedFile.extension}"
            putExtra(Intent.EXTRA_STREAM, uri)
            if (!pretext.isNullOrEmpty()) putExtra(Intent.EXTRA_TEXT, pretext)
            // Lets the receiving app read the content URI, which it could not open otherwise.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(share)
        callCallbackFunction(callback, activity.getString(R.string.share_image))
    }

    @JavascriptInterface
    fun clearApplicationCache(callback: String?, errorCallback: String?) {
        try {
            // deleteRecursively returns false when any file could not be removed, and the page
            // receives that "true" or "false".
            val result = activity.cacheDir.deleteRecursively()
            callCallbackFunction(callback, result.toString())
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun clearWebViewCache(callback: String?, errorCallback: String?) {
        try {
            // Deletes the two WebView database names, then clears the cache on the UI thread
            // including disk files. "true" is sent right after the clear is queued, so it may
            // arrive before the clear has run.
            activity.deleteDatabase("webview.db")
            activity.deleteDatabase("webviewCache.db")
            activity.runOnUiThread { webView.clearCache(true) }
            callCallbackFunction(callback, true.toString())
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            callCallbackFunction(errorCallback, JsonUtil.toJson(e))
        }
    }

    @JavascriptInterface
    fun saveImageInvoice(fileName: String?, data: String?, successCallback: String?, errorCallback: String?) {
        // ImageSaver handles the storage permission through permissionHelper, and success and
        // denial each map to a message. A missing name or missing data shows a toast and calls
        // neither callback.
        if (data != null && fileName != null) {
            ImageSaver.saveImage(fileName, data, activity, permissionHelper, onSuccessCallback = {
                callCallbackFunction(successCallback, activity.getString(R.string.success_saving_file))
            }, onDeniedCallback = {
                callCallbackFunction(errorCallback, activity.getString(R.string.error_saving_file))
            })
        } else {
            val text = "Tidak dapat menemukan struk. Silakan coba lagi nanti."
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        }
    }

    @JavascriptInterface
    fun shareImageInvoice(fileName: String?, base64: String?, callback: String?, errorCallback: String?) {
        // Same cache and FileProvider steps as shareImageWithPretext, but wrapped in a titled
        // chooser. The read grant is added to the chooser intent before it starts.
        val savedFile = ImageSaver.saveBase64ToCache(activity, base64!!, fileName!!)
        if (!savedFile.exists()) {
            callCallbackFunction(errorCallback, activity.getString(R.string.error_share_file))
            return
        }
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", savedFile)

        val share = ShareCompat.IntentBuilder(activity)
            .setType("image/${savedFile.extension}")
            .setStream(uri)
            .setChooserTitle(activity.getString(R.string.share_image))
            .createChooserIntent().apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(this)
            }
        callCallbackFunction(callback, activity.getString(R.string.share_image))
    }

    /**
     * When granted, ACTION_CALL places the call at once; otherwise ACTION_DIAL only opens the
     * dialer, which needs no permission.
     */
    private fun intentCallFactory(permissionResult: Int): String{
        return if (permissionResult == PackageManager.PERMISSION_GRANTED)
            Intent.ACTION_CALL
        else
            Intent.ACTION_DIAL
    }
}
