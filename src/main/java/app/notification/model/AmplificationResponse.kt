/*
 * Holds one push data fetch result as Gson maps it from JSON keys. Only pushData and nextFetch are
 * public, and status, errorMessage and inAppData appear only in equality, hashing and toString.
 */
package app.notification.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmplificationResponse(
    @SerializedName("status")
    @Expose
    private val status: Int = 0,
    @SerializedName("error_message")
    @Expose
    private val errorMessage: String = "",
    @SerializedName("push_data")
    @Expose
    val pushData: List<String> = emptyList(),
    @SerializedName("inapp_data")
    @Expose
    private val inAppData: List<String> = emptyList(),
    @SerializedName("next_fetch")
    @Expose
    val nextFetch: Long = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmplificationResponse) return false

        if (status != other.status) return false
        if (errorMessage != other.errorMessage) return false
        if (pushData != other.pushData) return false
        if (inAppData != other.inAppData) return false
        if (nextFetch != other.nextFetch) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from status and folds in each remaining field with the multiplier 31, in
        // the same order that equals checks them.
        var result = status
        result = 31 * result + errorMessage.hashCode()
        result = 31 * result + pushData.hashCode()
        result = 31 * result + inAppData.hashCode()
        result = 31 * result + nextFetch.hashCode()
        return result
    }

    override fun toString(): String {
        return "Amplification(" +
            "status=$status, " +
            "errorMessage=$errorMessage, " +
            "pushData=$pushData, " +
            "inAppData=$inAppData, " +
            "nextFetch=$nextFetch" +
            ")"
    }
}
