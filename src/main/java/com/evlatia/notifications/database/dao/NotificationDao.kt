package com.evlatia.notifications.database.dao

import com.evlatia.notifications.model.BaseNotificationModel
import com.evlatia.notifications.model.NotificationStatus

/**
 * Access to the stored notifications; every call blocks, so callers stay off the main thread.
 */
abstract class NotificationDao {
    abstract fun insert(properties: BaseNotificationModel)

    abstract fun deleteExpired(endTime: Long, notificationStatus: NotificationStatus)

    abstract fun getById(notificationId: Int): BaseNotificationModel?

    abstract fun getByStatus(notificationStatus: NotificationStatus): List<BaseNotificationModel>

    abstract fun getActiveNotifications(time: Long): List<BaseNotificationModel>

    abstract fun updateStatus(notificationStatus: NotificationStatus, notificationId: Int)

    abstract fun delete(model: BaseNotificationModel)
}
