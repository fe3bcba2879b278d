/*
 * Reads the ISID cookie from the WebView cookie store, URL-decodes it, parses it as JSON into
 * IrisSession and shortens its isid to a leading domain part. Returns an empty string when no such
 * cookie exists.
 */
package app.iris.session

import android.webkit.CookieManager
import app.iris.config.IrisSession
import com.google.gson.Gson
import java.net.URLDecoder

internal object IrisSessionReader {

  private fun readIsidCookie(): String {
    val cookieManager = CookieManager.getInstance()
    val cookies = cookieManager.getCookie("https://partner.example/") ?: return ""
    val parts = cookies.split(";")
    for (s in parts) {
      // Takes the first pair whose text contains ISID anywhere and returns the segment after its
      // first '='.
      if (s.contains("ISID")) {
        return s.split("=")[1]
      }
    }
    return ""
  }

  private fun decodeUrl(irisSession: String): String {
    return URLDecoder.decode(irisSession, "UTF-8")
  }

  // Joins all dot-separated parts except the last three
  private fun toRootDomain(isid: String): String {
    var result = ""
    val parts = isid.split(".");
    // For example, a.b.c.d.e has 5 parts, so i runs over 0..1 and the result is "a.b". With three
    // or fewer parts the range is empty and the result is an empty string.
    for (i in 0..(parts.size - 4)) {
      result += if ((i+4) == parts.size) {
        parts.get(i)
      } else {
        parts.get(i) + "."
      }
    }
    return result
  }

  fun getSessionDomain(): String {
    val irisSession = readIsidCookie()
    var rootDomain = ""
    if (irisSession.isNotEmpty()) {
      val irisSessionDecoded = decodeUrl(irisSession)
      val irisSessionObject = Gson().fromJson(irisSessionDecoded, IrisSession::class.java)
      rootDomain = toRootDomain(irisSessionObject.isid)
    }
    return rootDomain
  }

}
