/*
 * Hosts the web app in a WebView and connects it to native features through JavaScript bridges,
 * file choosing, downloads and activity results. onCreate injects fields, builds the view model,
 * sets up the WebView and waits for the advertising id before the first page load. Loading the
 * home page sets cookies, may wait for the DataVisor token work to finish, and then opens either a
 * pending app link or the base URL. NFC results from intents are held until a page finishes
 * loading, or are sent at once when a new intent arrives.
 */
package com.evlatia.kelontongapp.main.view

import analytics.MitraConfig
import analytics.PerformanceTimer
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.res.environment.UrlConfigHolder
import app.inject.ServerLogger
import app.notification.amplification.AmplificationDataSource
import app.res.extra.HardwareAccelerationChecker
import app.login.session.LoginSessionStore
import com.evlatia.kelontongapp.KelontongMainApplication
import com.evlatia.kelontongapp.R
import com.evlatia.kelontongapp.datavisor.cookie.CookieWriter
import com.evlatia.kelontongapp.di2.DaggerMainActivityComponent
import com.evlatia.kelontongapp.location.LocationProviderReceiver
import com.evlatia.kelontongapp.memory.PermissionHelper
import com.evlatia.kelontongapp.network.BaseUrlResolver
import com.evlatia.kelontongapp.network.DeviceInfo
import com.evlatia.kelontongapp.network.WebCookieManager
import com.evlatia.kelontongapp.prefs.AppPreferences
import com.evlatia.kelontongapp.webview.FilePickerInterface
import com.evlatia.kelontongapp.webview.KelontongAnalyticsInterface
import com.evlatia.kelontongapp.webview.WebviewDownloader
import com.evlatia.kelontongapp.webview.client.KelontongWebview
import com.evlatia.kelontongapp.webview.javascript_interface.KelontongJavascriptInterface
import com.evlatia.kelontongapp.webview.javascript_interface.LocationJavascriptInterface
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.analytics.FirebaseAnalytics
import network.payload.EventParamsBuilder

/**
 * The launcher screen: the web app in a KelontongWebview, with the JavaScript bridges it calls.
 */
class KelontongMainActivity : AppCompatActivity(), FilePickerInterface {

    /**
     * These are set by DaggerMainActivityComponent in onCreate; reading them before injection
     * throws.
     */
    lateinit var cookieWriter: CookieWriter
    lateinit var prefs: AppPreferences
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: KelontongMainViewModel
    private lateinit var webView: KelontongWebview
    private lateinit var analyticsInterface: KelontongAnalyticsInterface
    lateinit var javascriptInterface: KelontongJavascriptInterface
    lateinit var locationInterface: LocationJavascriptInterface
    private val permissionHelper = PermissionHelper()
    private lateinit var locationReceiver: LocationProviderReceiver
    /**
     * The WebView's pending file-chooser callback; it is answered once, with the picked files or
     * with null, and then cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * An NFC result from an intent, kept until it can be handed to the page.
     */
    private var pendingNfcResult: String? = null
    /**
     * A link to open instead of the base URL; one load uses it and then it is cleared.
     */
    private var appLink: String? = null
    /**
     * True once the home load has begun; it stops later work-info updates from loading the page
     * again.
     */
    private var isHomeLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the ViewModelProvider line and setupWebView, which read the injected
        // factory and prefs.
        DaggerMainActivityComponent.factory()
            .create((application as KelontongMainApplication).appComponent)
            .inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[KelontongMainViewModel::class.java]
        PerformanceTimer.startTimer(TOTAL_WEBVIEW_TIMER)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webview)
        setupWebView()
        locationReceiver = LocationProviderReceiver(webView)
        registerReceiver(locationReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        // Read before the first load, so an app link from the launching intent is the first page
        // opened.
        readIntentExtras(intent)
        // The home page loads only after the view model reports the Google id, and again on each
        // later value.
        viewModel.observeGoogleId().observe(this) { loadHome() }
        viewModel.fetchGoogleId()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.userAgentString = DeviceInfo.getUserAgent(this)
        val hardware = HardwareAccelerationChecker(FirebaseAnalytics.getInstance(this)).canUseHardwareAcceleration()
        // Software layers are used when the checker reports that hardware acceleration cannot be
        // used.
        webView.setLayerType(if (hardware) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE, null)
        analyticsInterface = KelontongAnalyticsInterface(FirebaseAnalytics.getInstance(this))
        javascriptInterface = KelontongJavascriptInterface(
            this, webView, LoginSessionStore(this), analyticsInterface, permissionHelper, prefs, null
        )
        locationInterface = LocationJavascriptInterface(permissionHelper, this, webView)
        // Each object becomes a global with this name in the page's JavaScript, so the names must
        // match what the web app calls.
        webView.addJavascriptInterface(javascriptInterface, "Kelontong")
        webView.addJavascriptInterface(locationInterface, "LocationJSInterface")
        webView.addJavascriptInterface(analyticsInterface, "KelontongAnalytics")
        val downloader = WebviewDownloader(this, permissionHelper)
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            if (url.startsWith("data:image")) {
                downloader.downloadBase64ImageFromWebView(url, permissionHelper)
            } else {
                downloader.downloadFileFromWebView(url, userAgent, contentDisposition, mimeType)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                PerformanceTimer.startTimer(WEBVIEW_LATENCY_TIMER)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // While the flag set by the messaging service stays true, every finished page is
                // given the stored FCM token.
                if (prefs.isNewTokenUpdate) {
                    javascriptInterface.callCallbackFunction(
                        KelontongJavascriptInterface.JS_CALLBACK_NEW_FCM_TOKEN, prefs.mitraFirebaseToken
                    )
                }
                pendingNfcResult?.let {
                    javascriptInterface.callCallbackFunction(KelontongJavascriptInterface.JS_CALLBACK_NFC, it)
                }
                // Cleared after the first finished page, so the NFC result reaches the page once.
                pendingNfcResult = null
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Errors in images, scripts and other subresources are not logged; a missing error
                // gives code 0 and an empty message.
                if (request?.isForMainFrame != true) return
                logWebviewError(
                    MitraConfig.EventNames.webviewErrorEvent, request.url.toString(),
                    error?.errorCode ?: 0, error?.description?.toString().orEmpty()
                )
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                logWebviewError(MitraConfig.EventNames.sslErrorEvent, error?.url.orEmpty(), error?.primaryError ?: 0, error.toString())
                // Cancelling stops the load of the page with the certificate error; the error is
                // logged first.
                handler?.cancel()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?
            ): Boolean {
                // A callback still waiting from an earlier chooser is answered with null so that
                // chooser ends. With no params there is no intent to start, and returning false
                // leaves the request unhandled.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                startActivityForResult(params?.createIntent() ?: return false, FILE_CHOOSER_REQUEST)
                return true
            }
        }
    }

    private fun logWebviewError(event: String, url: String, code: Int, message: String) {
        ServerLogger.sendLog(
            event, EventParamsBuilder().withUrl(url).withErrorCode(code).withMessage(message).build()
        )
    }

    /**
     * The advertising id is stored first, then the cookies are set, then the DataVisor token is
     * awaited when it must be fetched, and only then the home page loads.
     */
    private fun loadHome() {
        (getSystemService(LOCATION_SERVICE) as? LocationManager)?.let { DeviceInfo.updateLastKnownLocation(it) }
        WebCookieManager(this, prefs).applyCookies()
        // With DataVisor on, the load waits until the unique token work reaches any finished
        // state, whether success, failure or cancellation, so a failed fetch still lets the page
        // open; isHomeLoaded stops later updates from loading it again.
        if (viewModel.isDataVisorEnabled()) {
            viewModel.workInfos.observe(this) { infos ->
                if (!isHomeLoaded && infos.any { it.state.isFinished }) loadHomeUrl()
            }
        } else {
            loadHomeUrl()
        }
    }

    private fun loadHomeUrl() {
        isHomeLoaded = true
        // Written before loadUrl, so the first request already carries the DataVisor cookie when a
        // token is stored.
        cookieWriter.writeCookie(COOKIE_DOMAIN)
        // For example, when a notification brought an app link, that link opens; otherwise the
        // base URL built from the web config and prefs opens.
        webView.loadUrl(appLink ?: BaseUrlResolver.resolveBaseUrl(UrlConfigHolder.getInstance().WEB, null, prefs))
        // Cleared so that a later reloadData opens the base URL.
        appLink = null
    }

    /**
     * Called from the bridge thread: cookies and home page are set again on the UI thread.
     */
    fun reloadData() {
        runOnUiThread {
            // Reset so the guard in loadHome lets loadHomeUrl run again.
            isHomeLoaded = false
            loadHome()
        }
    }

    /** An NFC result waits for the page; an app link (from a notification tap) is the page to open. */
    private fun readIntentExtras(intent: Intent?) {
        intent?.getStringExtra(NFC_RESULT)?.let { pendingNfcResult = it }
        // Removed so the same intent does not hand over the NFC result a second time.
        intent?.removeExtra(NFC_RESULT)
        appLink = intent?.getStringExtra(APP_LINK)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readIntentExtras(intent)
        // Before the home page has loaded, the link is left for loadHomeUrl to open.
        if (isHomeLoaded) appLink?.let { webView.loadUrl(it); appLink = null }
        // The NFC result is sent straight away and cleared, without waiting for onPageFinished.
        pendingNfcResult?.let {
            javascriptInterface.callCallbackFunction(KelontongJavascriptInterface.JS_CALLBACK_NFC, it)
        }
        pendingNfcResult = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            FILE_CHOOSER_REQUEST -> {
                // parseResult gives null when the chooser was cancelled; the callback is answered
                // either way and then dropped.
                filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                filePathCallback = null
            }
            // Only an accepted SMS consent reaches the page, and it carries the full message text
            // under the OTP callback name.
            OTP_CONSENT_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                javascriptInterface.callCallbackFunction(
                    JS_CALLBACK_OTP, data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                )
            }
            else -> {
                // Any other request code goes to the JavaScript bridge, the location bridge and
                // the permission helper, in that order.
                javascriptInterface.onActivityResult(requestCode, resultCode, data)
                locationInterface.onActivityResult(requestCode)
                permissionHelper.onSettingsResult(requestCode, this, webView)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        javascriptInterface.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        AmplificationDataSource.invoke(application)
    }

    override fun onBackPressed() {
        // Logged before navigating; going back in the WebView history comes first, and the
        // activity closes only when there is no history left.
        analyticsInterface.logEventBackButton(webView.url, isHomeLoaded.toString())
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        unregisterReceiver(locationReceiver)
        super.onDestroy()
    }

    companion object {
        const val NFC_RESULT = "NFC_RESULT"
        const val APP_LINK = "applinks"
        const val JS_CALLBACK_OTP = "callbackReceiveOtp"
        const val COOKIE_DOMAIN = ".store-app.example"
        private const val TOTAL_WEBVIEW_TIMER = "total_webview_js"
        private const val WEBVIEW_LATENCY_TIMER = "webview_latency_js"
        private const val FILE_CHOOSER_REQUEST = 1130
        private const val OTP_CONSENT_REQUEST = 1120
    }
}
