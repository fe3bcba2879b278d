/*
 * Request body for one event, which Gson writes using each field's SerializedName, such as
 * project_key. Every field has a default, so a bare constructor call gives empty strings and an
 * empty map.
 */
package network.payload

import com.google.gson.annotations.SerializedName

data class MitraBasePayloadParam(
    @SerializedName("event")
    val event: String = "",
    @SerializedName("project_key")
    val projectKey: String = "",
    @SerializedName("properties")
    val properties: Map<String, Any> = mapOf(),
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("source")
    val source: SourceLog = SourceLog(),
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName("user_id")
    val userId: String = ""
)
