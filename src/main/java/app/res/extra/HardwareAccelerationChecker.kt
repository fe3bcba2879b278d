package app.res.extra

import app.res.extra.device.DeviceInfo
import com.google.firebase.analytics.FirebaseAnalytics

class HardwareAccelerationChecker(private var firebaseAnalyticsProvider: FirebaseAnalytics) {
    private val remoteConfig = com.google.firebase.remoteconfig.ktx.a.a(com.google.firebase.ktx.a)

    /**
     * Any exception here is logged to analytics and acceleration is then allowed.
     */
    fun canUseHardwareAcceleration(): Boolean {
        val blocklistedDevice = remoteConfig.j("blocklisted_device") ?: ""
        val isMeiziSupported = remoteConfig.e("is_specific_device_hardware_accelerate")
        try {
            // MediaTek hardware is only accelerated when the remote flag allows it
            return when {
                // Matching is by substring against the lowercased device name.
                blocklistedDevice.contains(DeviceInfo.deviceName) -> return false
                // This only fails when the flag is exactly false. A null flag does not block
                // MediaTek devices.
                DeviceInfo.isMediaTek() && isMeiziSupported == false -> return false
                else -> true
            }
        } catch (ex: Exception) {
            val params = com.google.firebase.analytics.ktx.a()
            params.b("HardwareAcceleration", ex.toString())
            firebaseAnalyticsProvider.a("RemoteConfig", params.a())
        }
        return true
    }

}
