/*
 * Reads Build properties to name the device and to detect MediaTek hardware.
 */
package app.res.extra.device

import android.os.Build

object DeviceInfo {
    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Avoids repeating the maker: "Acme" with model "Acme X1" gives "acme x1", and with
            // model "X1" also "acme x1".
            return if (model.startsWith(manufacturer)) {
                model.toLowerCase()
            } else {
                "$manufacturer $model".toLowerCase()
            }
        }

    fun isMediaTek(): Boolean {
        val mediaTekBuildString = "mt"
        Build.HARDWARE.run {
            // The prefix check ignores case, so both "MT..." and "mt..." count.
            if (this.startsWith(mediaTekBuildString, ignoreCase = true)) {
                return true
            }
            return false
        }
    }
}
