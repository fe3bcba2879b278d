/*
 * Wraps SharedPreferences for the Firebase token, a Google Ads id and two flags; each setter
 * writes one key and saves asynchronously through apply.
 */
package com.evlatia.kelontongapp.prefs

import android.content.SharedPreferences
import com.google.firebase.iid.FirebaseInstanceId

class AppPreferences(
    private val prefs: SharedPreferences
) {

    var mitraFirebaseToken: String
      get() = prefs.getString(KEY_FIREBASE_TOKEN, FirebaseInstanceId.getInstance().token) ?: FirebaseInstanceId.getInstance().token ?: ""
      set(token) {
          val editor = prefs.edit()
          editor.putString(KEY_FIREBASE_TOKEN, token)
          editor.apply()
      }

    var googleAdsId: String
        get() = prefs.getString(KEY_GOOGLE_ADS_ID, "") ?: ""
        set(gaId) {
            val editor = prefs.edit()
            editor.putString(KEY_GOOGLE_ADS_ID, gaId)
            editor.apply()
        }

    /**
     * Read-only here; no method in this class writes the UTM key, so it stays false unless set
     * elsewhere.
     */
    fun getIsSentUtm(): Boolean {
        return prefs.getBoolean(KEY_IS_SENT_UTM, false)
    }

    var isNewTokenUpdate: Boolean
        get() = prefs.getBoolean(KEY_IS_NEW_TOKEN_UPDATE, false)
        set(value) {
            val editor = prefs.edit()
            editor.putBoolean(KEY_IS_NEW_TOKEN_UPDATE, value)
            editor.apply()
        }

    companion object {
        private const val KEY_FIREBASE_TOKEN = "mitra_firebase_token"
        private const val KEY_IS_SENT_UTM = "mitra_sent_utm"
        private const val KEY_GOOGLE_ADS_ID = "google_ads_id"
        private const val KEY_IS_NEW_TOKEN_UPDATE = "new_token_update"
    }
}
