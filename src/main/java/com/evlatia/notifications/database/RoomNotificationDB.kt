package com.evlatia.notifications.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evlatia.notifications.database.dao.NotificationDao
import com.evlatia.notifications.model.BaseNotificationModel

/**
 * The notification store: one table of BaseNotificationModel (RoomNotificationDB_Impl).
 */
abstract class RoomNotificationDB : RoomDatabase() {

    abstract fun notificationDao(): NotificationDao

    fun insert(model: BaseNotificationModel) = notificationDao().insert(model)

    fun update(model: BaseNotificationModel) =
        notificationDao().updateStatus(model.notificationStatus, model.notificationId)

    companion object {
        @Volatile
        private var instance: RoomNotificationDB? = null

        fun getInstance(context: Context): RoomNotificationDB = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, RoomNotificationDB::class.java, "notification-db")
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
        }
    }
}
