/*
 * An OkHttp interceptor that copies each outgoing request into a builder, lets addHeaders fill in
 * session, user, fingerprint, device and app headers, and then builds it and passes it down the
 * chain. Headers are added only when the application context implements ReporterProvider;
 * otherwise the request is sent on unchanged. The login state comes from a session store created
 * once per interceptor.
 */
package app.core.network.interceptor

import android.content.Context
import android.os.Build
import app.codec.md5
import app.login.session.LoginSessionStore
import app.login.session.SessionRepository
import app.core.config.AppConfig
import app.core.network.provider.ReporterProvider
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.regex.Pattern

internal class HeaderInterceptor(
        private val context: Context
) : Interceptor {

    /**
     * The store is queried on each request rather than cached here, so the logged-in check and
     * login id are read fresh per call.
     */
    private val userSession: SessionRepository = LoginSessionStore(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().run {
            addHeaders(this).build()
        }
        return chain.proceed(request)
    }

    private fun addHeaders(request: Request.Builder): Request.Builder {
        val applicationContext = context.applicationContext
        // Without this provider no header at all is set, including User-Agent and the version
        // headers below.
        if (applicationContext is ReporterProvider) {
            val sessionData = applicationContext.getSessionData()

            val fingerprintData = sessionData.fingerprintData
            // OkHttp's header() replaces any value of the same name, so a value the caller already
            // set for one of these names is overwritten.
            request.header(HEADER_SESSION_ID, sessionData.sessionId)
            if (userSession.isLoggedIn()) {
                request.header(HEADER_USER_ID, userSession.getLoginId())
                // The hash input is the fingerprint data, a plus sign and the login id, for
                // example "abc+42"; the logged-out branch uses "0", matching the user id header.
                request.header(HEADER_FINGERPRINT_HASH, "$fingerprintData+${userSession.getLoginId()}".md5())
            } else {
                request.header(HEADER_USER_ID, "0")
                request.header(HEADER_FINGERPRINT_HASH, "$fingerprintData+0".md5())
            }
            request.header(HEADER_FINGERPRINT_DATA, fingerprintData)
            request.header(HEADER_CACHE_CONTROL, HEADER_VALUE_CACHE_CONTROL)

            request.header(HEADER_GA_ID, sessionData.gaId)

            request.header(HEADER_USER_AGENT, userAgent())
            request.header(HEADER_DEVICE, "android-" + AppConfig.VERSION_NAME)
            request.header(HEADER_REFERER, "MITRA-APP")
            request.header(HEADER_APP_NAME, AppConfig.APPLICATION_ID)
            request.header(HEADER_APP_VERSION, AppConfig.VERSION_CODE.toString())
            request.header(HEADER_AUTHORITY, "gql.marketplace.example")

        }

        return request
    }

    /**
     * Returns the first match of the pattern anywhere in the input, or an empty string when
     * nothing matches.
     */
    private fun findMatch(input: String, pattern: String): String {
        val p = Pattern.compile(pattern)
        val m = p.matcher(input)
        return if (m.find()) {
            m.group()
        } else ""
    }

    // System agent without its leading token (everything after the first whitespace)
    private fun userAgent(): String {
        // If the property is absent or holds no whitespace, the match is empty and the result ends
        // with a space after the version code.
        return "MitraApp/"+getVersionCode(context)+" "+findMatch(System.getProperty("http.agent") ?: "", "(?<=\\s).*")
    }

    /**
     * On API 28 and above the long version code is used; a missing package info gives the text
     * "null".
     */
    fun getVersionCode(context: Context): String {
        val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo?.longVersionCode.toString()
        } else {
            packageInfo?.versionCode.toString()
        }
    }

    companion object {
        private const val HEADER_CACHE_CONTROL = "cache-control"
        private const val HEADER_VALUE_CACHE_CONTROL = "no-cache"
        private const val HEADER_REFERER = "referer"
        private const val HEADER_AUTHORITY = "authority"
        private const val HEADER_SESSION_ID = "Tkpd-SessionId"
        private const val HEADER_USER_ID = "Tkpd-UserId"
        private const val HEADER_FINGERPRINT_HASH = "Fingerprint-Hash"
        private const val HEADER_FINGERPRINT_DATA = "Fingerprint-Data"
        private const val HEADER_GA_ID = "X-GA-ID"
        private const val HEADER_USER_AGENT = "User-Agent"
        private const val HEADER_DEVICE = "X-Device"
        private const val HEADER_APP_NAME = "X-Tkpd-App-Name"
        private const val HEADER_APP_VERSION = "X-APP-VERSION"
    }
}
