package app.notification.common

import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

/**
 * Remote config flags, with the caller's default for a flag that is not set.
 */
class RemoteConfigStore(private val context: Context) {
    fun getBoolean(key: String, default: Boolean): Boolean =
        Firebase.remoteConfig.getString(key).toBooleanStrictOrNull() ?: default
}
