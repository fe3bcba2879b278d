/*
 * Stores one Long interval in a private SharedPreferences file, which is opened lazily on first
 * access and read or written through a single property.
 */
package app.notification.click

import android.content.Context
import android.content.SharedPreferences

class AmplificationPrefs(val context: Context) {
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Reads 0 when nothing was saved yet; apply writes asynchronously, but later reads already see
     * the new value.
     */
    var amplificationInterval: Long
        get() = preferences.getLong(KEY_AMPLIFICATION_INTERVAL, 0L)
        set(value) {
            preferences.edit().putLong(KEY_AMPLIFICATION_INTERVAL, value).apply()
        }

    companion object {
        private const val PREF_NAME = "amplification_pref"
        private const val KEY_AMPLIFICATION_INTERVAL = "key_amplification_interval"
    }
}
