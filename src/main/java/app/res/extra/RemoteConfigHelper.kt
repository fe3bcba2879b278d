/*
 * Wraps Firebase Remote Config setup and Gson parsing of JSON config values.
 */
package app.res.extra

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.lang.reflect.Type

object RemoteConfigHelper {
    private fun addCompleteListener(remoteConfig: FirebaseRemoteConfig, callback: () -> Unit) {
        // The callback runs once the fetch completes, whether it succeeded or failed; the task
        // result is never inspected.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task -> invokeCallback(callback, task) }
    }

    private fun invokeCallback(callback: () -> Unit, task: Task<*>) {
        callback()
    }

    fun fetchConfig(remoteConfig: FirebaseRemoteConfig, callback: () -> Unit) {
        try {
            // Defaults are registered first so reads before or without a successful fetch return
            // ResIdsExtra.remoteConfigDefaults.
            remoteConfig.setDefaultsAsync(ResIdsExtra.remoteConfigDefaults)
            addCompleteListener(remoteConfig, callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T> parseJson(json: String?, toClass: Type): T? {
        // Null or empty JSON yields null without calling Gson.
        if (json.isNullOrEmpty()) {
            return null
        }
        return Gson().fromJson(json, toClass)
    }
}
