package com.evlatia.notifications.model

enum class NotificationMode(val value: Int) {
    POST_NOW(0),
    OFFLINE(1)
}
