/*
 * Receives SMS retriever broadcasts and, on a successful status, passes the consent intent to the
 * single listener held in the companion registry.
 */
package com.evlatia.kelontongapp.otp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class OtpReceiver : BroadcastReceiver() {

    // request code handed to the listener together with the consent intent
    private val requestCode = 1120
    override fun onReceive(context: Context?, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // A status other than success, or a missing status, is ignored; even on success the
            // consent intent may be null.
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
            if (status?.statusCode == CommonStatusCodes.SUCCESS) {
                val consentIntent = extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                listener?.onReceiveOtp(consentIntent, requestCode)
            }
        }
    }

    companion object Registry {
        /**
         * Static, so registering replaces the previous listener, and while it is null, broadcasts
         * do nothing.
         */
        private var listener: OtpListener? = null

        fun clearListener() {
            Registry.listener = null
        }

        fun registerListener(listener: OtpListener) {
            Registry.listener = listener
        }
    }
}
