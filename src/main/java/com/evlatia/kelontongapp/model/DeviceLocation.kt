/*
 * Mutable location record for Gson: coordinates, retrieval time, a flag and a mock marker, all
 * zero or false by default.
 */
package com.evlatia.kelontongapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceLocation(
    @Expose @SerializedName("latitude") var latitude: Double = 0.toDouble(),
    @Expose @SerializedName("longitude") var longitude: Double = 0.toDouble(),
    @Expose @SerializedName("lastTimeRetrieved") var lastTimeRetrieved: Long = 0,
    @Expose @SerializedName("flag") var flag: Int = 0,
    @Expose @SerializedName("isMock") var isMock: Boolean = false
)
