// Stand-in for the OAID (mobile security alliance device id) provider SDK, which is not published.
// Devices without that SDK have no OAID: every lookup fails and the caller's fallback is used.
package device.info.oaid

import android.content.Context

class OaidProvider(private val context: Context) {

    fun fetchInfo(): Pair<String, Boolean> = Pair("", false)

    fun getOrFallback(fallback: String): String = fallback

    fun msaId(): String = ""
}
