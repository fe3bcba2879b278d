/*
 * Holds a Bluetooth device's name, MAC address and type as private strings for Gson serialization.
 */
package com.evlatia.kelontongapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class BluetoothDevice constructor(
    @Expose @SerializedName("name") private val name: String,
    @Expose @SerializedName("macAddress") private val macAddress: String,
    @Expose @SerializedName("type") private val type: String
)
