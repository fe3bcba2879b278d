/*
 * Decides from Firebase Remote Config values and device details whether hardware acceleration may
 * be used. Any exception during the checks is logged to Firebase Analytics and acceleration is
 * then allowed.
 */
package app.res.extra

import app.res.extra.device.DeviceInfo
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

class HardwareAccelerationChecker(private var firebaseAnalytics: FirebaseAnalytics) {
    private val remoteConfig = Firebase.remoteConfig

    fun canUseHardwareAcceleration(): Boolean {
        val blocklistedDevice = remoteConfig.getString("blocklisted_device")
        val isSpecificDeviceAccelerated = remoteConfig.getBoolean("is_specific_device_hardware_accelerate")
        try {
            // MediaTek hardware is only accelerated when the remote flag allows it
            return when {
                // This is a substring match against the lowercase device name, so the entry "acme
                // x1" in the blocklist string blocks a device named "acme x1".
                blocklistedDevice.contains(DeviceInfo.deviceName) -> return false
                DeviceInfo.isMediaTek() && isSpecificDeviceAccelerated == false -> return false
                else -> true
            }
        } catch (ex: Exception) {
            val params = ParametersBuilder()
            params.param("HardwareAcceleration", ex.toString())
            firebaseAnalytics.logEvent("RemoteConfig", params.bundle)
        }
        // Reached only after an exception, so failures default to allowing acceleration.
        return true
    }

}
