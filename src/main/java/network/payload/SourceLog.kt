/*
 * Nested source object of the payload, serialized as mac and remote_address.
 */
package network.payload

import com.google.gson.annotations.SerializedName

data class SourceLog(
    @SerializedName("mac")
    val mac: String = "",
    @SerializedName("remote_address")
    val remoteAddress: String = ""
)
