package app.codec

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Расширения для хэширования
 */

fun String.md5() = hexDigest(this, "MD5")

/**
 * Расширения для кодирования в base64
 */

fun String.base64NoWrap(): String = base64Encode(this, Base64.NO_WRAP)

@Suppress("SameParameterValue")
private fun hexDigest(text: String, codecName: String): String {
    // Any failure, such as an unknown algorithm name, is printed and returns an empty string.
    return try {
        val digest = MessageDigest.getInstance(codecName).digest(text.toByteArray())
        var strReturn = ""

        for (b in digest) {
            // Each byte becomes two lowercase hex digits, negative ones included, so MD5 gives 32
            // characters.
            strReturn += String.format("%02x", b)
        }
        strReturn

    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun base64Encode(text: String, baseArg: Int): String {
    return try {
        Base64.encodeToString(text.toByteArray(Charset.forName("UTF-8")), baseArg)
    } catch (e: Exception) {
        ""
    }
}
