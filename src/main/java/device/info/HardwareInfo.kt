/*
 * Reports CPU count, display density and per-app memory class as strings, each empty when the
 * context is null or a lookup along the chain yields null.
 */
package device.info

import android.app.ActivityManager
import android.content.Context

object HardwareInfo {
    fun getCpuCount(context: Context?): String {
        val runtime = Runtime.getRuntime()

        return context?.let { runtime.availableProcessors().toString() } ?: ""
    }

    fun getDisplayDensity(context: Context?): String {
        return context?.applicationContext?.resources?.displayMetrics?.density?.toString() ?: ""
    }

    fun getMemoryClass(context: Context?): String {
        return (context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass?.toString() ?: ""
    }
}
