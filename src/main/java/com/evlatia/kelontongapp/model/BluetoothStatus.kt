/*
 * Pairs a Bluetooth MAC address with a status string, serialized by Gson under those names.
 */
package com.evlatia.kelontongapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class BluetoothStatus(
    @Expose @SerializedName("macAddress") private val macAddress: String,
    @Expose @SerializedName("status") private val status: String
)
