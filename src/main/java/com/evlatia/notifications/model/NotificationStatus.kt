package com.evlatia.notifications.model

/**
 * PENDING is 0: the store's query for notifications that fall due reads status 0.
 */
enum class NotificationStatus(val value: Int) {
    PENDING(0),
    ACTIVE(1),
    DELETE(2),
    COMPLETED(3)
}
