/*
 * Wraps the AmplificationResponse found under the notifier_getPushDataToRender JSON key.
 * AmplificationDataSource reads that response to dispatch push data and to schedule the next
 * fetch, and equality depends only on this single field.
 */
package app.notification.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmplificationNotifier(
    @SerializedName("notifier_getPushDataToRender")
    @Expose
    val webhookAttributionNotifier: AmplificationResponse = AmplificationResponse()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmplificationNotifier) return false

        if (webhookAttributionNotifier != other.webhookAttributionNotifier) return false

        return true
    }

    /**
     * The hash is the wrapped response's hash, which stays consistent with equals comparing only
     * that field.
     */
    override fun hashCode(): Int {
        return webhookAttributionNotifier.hashCode()
    }

    override fun toString(): String {
        return "AmplificationNotifier(" +
            "webhookAttributionNotifier=$webhookAttributionNotifier" +
            ")"
    }
}
