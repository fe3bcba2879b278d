/*
 * Hashes a string to lowercase hex through MessageDigest and Base64-encodes its UTF-8 bytes
 * through Android's Base64. Both helpers catch any exception and return an empty string instead.
 */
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
private fun hexDigest(text: String, algorithm: String): String {
    return try {
        val digest = MessageDigest.getInstance(algorithm).digest(text.toByteArray())
        var hex = ""

        for (b in digest) {
            // Each byte becomes two hex digits. A negative byte is printed as unsigned, so -1
            // gives ff.
            hex += String.format("%02x", b)
        }
        hex

    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun base64Encode(text: String, flags: Int): String {
    return try {
        Base64.encodeToString(text.toByteArray(Charset.forName("UTF-8")), flags)
    } catch (e: Exception) {
        ""
    }
}
