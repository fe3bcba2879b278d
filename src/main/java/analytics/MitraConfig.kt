/*
 * Holds the constant strings that the analytics code shares: event names, keys for event
 * properties, and the project key, client id and base URL. sanitizeParams looks up latencyMsKey
 * and messageKey to find the values it caps and cuts. EventParamsBuilder writes its values under
 * the same keys, so both stay in step.
 */
package analytics

/**
 * As a Kotlin object, each val here is set once, on first access, and then reused.
 */
internal object MitraConfig {

    /**
     * A name containing "_js", such as loadTimeWebviewExitJsEvent, is cleared by clearJsTimers and
     * kept by clearNonJsTimers if it is used as a PerformanceTimer key.
     */
    object EventNames {
        val webviewErrorEvent = "error_webview_event"
        private val utmEvent = "utm_event"
        val timeoutWebviewErrorEvent = "error_timeout_webview_event"
        val whitelistUrlWebviewErrorEvent = "error_whitelist_url_webview_event"
        val errorOtpNumber = "error_otp_number"
        val sslErrorEvent = "error_ssl_event"

        // Performance Monitoring
        val loadTimeColdStart = "load_time_cold_start"
        val loadTimeTransitionColdWebviewEvent = "load_time_transition_cold_webview_event"
        private val loadTimeWebviewJsEvent = "load_time_webview_js_event"
        val loadTimeWebviewNotTriggerJsEvent = "load_time_webview_not_trigger_js_event"
        private val loadTimeWebviewRedirectJsEvent = "load_time_webview_redirect_js_event"
        val loadTimeWebviewExitJsEvent = "load_time_webview_exit_js_event"
        val loadTimeTotalWebviewJsEvent = "load_time_total_Webview_js_event"
        val networkErrorEvent = "error_network_event"
        val printerDeviceError = "error_printer_device"
    }

    /**
     * Changing a key's value changes what sanitizeParams and EventParamsBuilder look up and write,
     * for both at once.
     */
    object ParamKeys {
        val userIdKey = "UserID"
        val isLoginKey = "is_login"
        val urlKey = "url"
        val successKey = "success"
        val errorCodeKey = "error_code"
        val messageKey = "message"
        val latencyMsKey = "latency_ms"
        val isTestKey = "is_test"
        val manufacturerKey = "manufacturer"
        val modelKey = "model"
        val appVersionKey = "app_version"
        val appNameKey = "app_name"
        val hardwareKey = "hardware"
        val networkTypeKey = "network_type"
        val dateTimeKey = "date_time"
        val progressLoadingKey = "progress_loading"

        val totalMemoryKey = "total_memory"
        val freeMemoryKey = "free_memory"
        private val isLowRamKey = "is_low_ram"
        val carrierKey = "carrier"
    }

    val nativeActivityName = "mitraapp_native_activity"
    val projectKey = "YOUR_PROJECT_KEY"
    val clientId = "YOUR_CLIENT_ID"
    /**
     * Read from UrlConfigHolder only when this object is first initialized, so a later change
     * there is not picked up.
     */
    val baseUrl = app.res.environment.UrlConfigHolder.getInstance().API
}
