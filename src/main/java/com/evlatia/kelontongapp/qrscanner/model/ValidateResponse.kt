/*
 * Gson model for the mitraappValidateQR object of the query data, which defaults to an empty
 * QRValidation.
 */
package com.evlatia.kelontongapp.qrscanner.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ValidateResponse(
    @Expose
    @SerializedName("mitraappValidateQR")
    val response: QRValidation = QRValidation(),
)
