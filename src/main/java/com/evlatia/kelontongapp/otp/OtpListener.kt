/*
 * Callback contract for handing over an SMS consent intent and its request code.
 */
package com.evlatia.kelontongapp.otp

import android.content.Intent

interface OtpListener {
    fun onReceiveOtp(consentIntent: Intent?, requestCode: Int)
}
