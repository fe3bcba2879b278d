/*
 * Gson model for the valid field, which defaults to an empty string.
 */
package com.evlatia.kelontongapp.qrscanner.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QRValidation(
    @Expose
    @SerializedName("valid")
    var valid: String = "",
)
