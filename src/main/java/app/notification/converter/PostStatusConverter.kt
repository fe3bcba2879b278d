/*
 * Maps NotificationMode to an int and back, and treats every unmatched case as OFFLINE.
 */
package app.notification.converter

import com.evlatia.notifications.model.NotificationMode

class PostStatusConverter {
    fun fromInt(value: Int?): NotificationMode {
        // Only POST_NOW's value maps to POST_NOW, and null and all other ints give OFFLINE.
        return value.let { v ->
            when (v) {
                NotificationMode.POST_NOW.value -> NotificationMode.POST_NOW
                else -> NotificationMode.OFFLINE
            }
        }
    }

    fun toInt(status: NotificationMode?): Int {
        // Null is written as OFFLINE's value, which matches fromInt's fallback.
        return status?.value ?: NotificationMode.OFFLINE.value
    }

    companion object {
        private val instance = PostStatusConverter()
    }
}
