/*
 * Collects device and environment facts as plain values: identifiers, locale, build data, time
 * zone offset, network type, memory, and heuristic emulator and root checks. The advertising id is
 * read from storage first. getAdsId returns the value saved in shared preferences, and only when
 * that is blank does it run fetchAdvertisingId on an IO thread under a two-second timeout.
 * fetchAdvertisingId saves whatever it gets, so later calls skip the lookup. Several getters catch
 * exceptions and return an empty string or false instead of throwing.
 */
package device.info

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import device.info.oaid.OaidProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object DeviceInfo {
    /**
     * When no id is stored, this blocks the calling thread for up to about two seconds. The result
     * is empty when the lookup fails or times out.
     */
    @JvmStatic
    fun getAdsId(context: Context): String {
        val appContext = context.applicationContext
        val savedId = getStoredAdsId(appContext)
        // A stored id is returned even if the live advertising id has since changed.
        if (savedId.isNotBlank()) return savedId

        var adsId = ""

        // No stored id yet: query it, giving up after two seconds.
        runBlocking(Dispatchers.IO) {
            // The calling thread blocks until the lookup ends or is interrupted at the timeout;
            // any failure leaves the empty string.
            try {
                withTimeout(2000) { adsId = runInterruptible { fetchAdvertisingId(appContext) } }
            } catch (e: Exception) {
            }
        }

        return adsId
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String {
        // Any exception from the settings lookup yields an empty string.
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getLocale(): String {
        return Locale.getDefault().toString()
    }

    @JvmStatic
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    @JvmStatic
    fun getModel(): String {
        return Build.MODEL
    }

    @JvmStatic
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    @JvmStatic
    fun getPackageName(context: Context): String {
        return try {
            context.packageName
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getGmtOffset(): String {
        val calendar = GregorianCalendar()

        val timeZone = calendar.timeZone
        // The offset at this moment, daylight saving included.
        val offsetInMillis: Long = timeZone.getOffset(calendar.timeInMillis).toLong()

        // convert truncates toward zero, so minutes are dropped: +5:30 (19,800,000 ms) gives 5 and
        // the result is GMT+5, while -3:30 gives -3.
        val offsetInHours: Long = TimeUnit.HOURS.convert(offsetInMillis, TimeUnit.MILLISECONDS)
        var gmtOffset = "GMT"

        // Negative hours already carry their minus sign; zero and positive values get an explicit
        // plus, as in GMT+0.
        if (offsetInHours < 0) {
            gmtOffset += offsetInHours.toString()
        } else {
            gmtOffset += "+$offsetInHours"
        }

        return gmtOffset
    }

    /**
     * Returns true if any build string matches one of these patterns. Because && binds tighter
     * than ||, brand and device must both start with generic for that pair to count.
     */
    @JvmStatic
    fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
                "google_sdk" == Build.PRODUCT
    }

    /**
     * Any exception yields false, so the location counts as real.
     */
    fun isMockLocation(location: Location): Boolean {
        return try {
            location.isFromMockProvider
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isRooted(): Boolean {
        // The checks short-circuit in order, so the which process only starts when the first two
        // checks find nothing.
        return hasTestKeys() || hasSuperuserFile() || hasSuBinaryViaWhich()
    }

    @JvmStatic
    fun isX86Device(): Boolean {
        return try {
            // SUPPORTED_ABIS exists from API 21; older releases report through the two legacy ABI
            // fields instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS.any { it.contains("x86") }
            } else {
                Build.CPU_ABI.contains("x86") || Build.CPU_ABI2.contains("x86")
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Uses the same file and key as getStoredAdsId. apply writes in the background and reports no
     * failure.
     */
    private fun storeAdsId(context: Context, id: String) {
        context.getSharedPreferences("ADVERTISINGID", Context.MODE_PRIVATE).edit()
            .putString("KEY_ADVERTISINGID", id)
            .apply()
    }

    private fun getStoredAdsId(context: Context): String {
        val prefs = context.getSharedPreferences("ADVERTISINGID", Context.MODE_PRIVATE)
        return prefs.getString("KEY_ADVERTISINGID", "") ?: ""
    }

    private fun hasTestKeys(): Boolean {
        val buildTags: String? = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }

    private fun hasSuperuserFile(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )

        // True as soon as any one listed path exists.
        return paths.any { File(it).exists() }
    }

    private fun hasSuBinaryViaWhich(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            // Any output line from which means su was found on the path. Any error, including a
            // missing which binary, gives false.
            reader.readLine() != null
        } catch (e: Throwable) {
            false
        } finally {
            // Runs in finally, so the child process is destroyed whether the check succeeds or
            // throws.
            process?.destroy()
        }
    }

    @JvmStatic
    fun getOaid(context: Context): String {
        return try {
            val appContext = context.applicationContext
            val provider = OaidProvider(appContext)
            val (value, success) = provider.fetchInfo()
            // When fetchInfo reports failure, the result comes from the provider's getOrFallback
            // with an empty default.
            if (success) value else provider.getOrFallback("")
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getMsaId(context: Context): String {
        // Unlike getOaid, passes the context as given and does not catch exceptions.
        return OaidProvider(context).msaId()
    }

    /**
     * A blocking call that saves whatever id it gets, which getAdsId then returns on later calls.
     * Exceptions are printed and give an empty string.
     */
    fun fetchAdvertisingId(context: Context): String {
        var adsId = ""
        try {
            val appContext = context.applicationContext
            val advertisingInfo =
                AdvertisingIdClient.getAdvertisingIdInfo(appContext)

            advertisingInfo?.let {
                storeAdsId(appContext, it.id.orEmpty())
            }
            adsId = advertisingInfo.id.orEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return adsId
    }

    /**
     * Local time with a numeric zone offset such as +0530, formatted with the US locale so the
     * digits stay ASCII.
     */
    fun getTimestamp(context: Context): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())

    /**
     * Empty when the telephony service is unavailable or reports no name.
     */
    fun getOperatorName(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    fun getNetworkTypeName(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Returns NONE when the service, the active network or its capabilities are missing.
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        return when {
            // Wi-Fi is checked first, so a network with both transports reports WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
            else -> "OTHER"
        }
    }

    /**
     * Bytes are divided by 1024³, so 3,221,225,472 bytes gives 3.0.
     */
    fun getAvailableMemoryGb(context: Context): Double = memoryInfo(context).availMem / BYTES_PER_GB

    fun getTotalMemoryGb(context: Context): Double = memoryInfo(context).totalMem / BYTES_PER_GB

    private const val BYTES_PER_GB = 1024.0 * 1024.0 * 1024.0

    /**
     * Fills a fresh MemoryInfo on every call, so each memory getter queries the system separately.
     */
    private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }
}
