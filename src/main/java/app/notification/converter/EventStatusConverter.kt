/*
 * Maps NotificationStatus to its int value and back, and gives a default for anything it does not
 * recognise.
 */
package app.notification.converter

import com.evlatia.notifications.model.NotificationStatus

class EventStatusConverter {

    fun fromInt(value: Int?): NotificationStatus {
        // A null, or an int matching none of the four status values, falls to the else branch and
        // becomes PENDING.
        return value.let { v ->
            when (v) {
                NotificationStatus.PENDING.value -> NotificationStatus.PENDING
                NotificationStatus.ACTIVE.value -> NotificationStatus.ACTIVE
                NotificationStatus.DELETE.value -> NotificationStatus.DELETE
                NotificationStatus.COMPLETED.value -> NotificationStatus.COMPLETED
                else -> NotificationStatus.PENDING
            }
        }
    }

    fun toInt(status: NotificationStatus?): Int {
        // Null gives 0, so passing the result to fromInt yields whichever listed status has value
        // 0, or PENDING if none does.
        return status?.value ?: 0
    }

    companion object {
        private val instance = EventStatusConverter()
    }
}
