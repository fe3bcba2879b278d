/*
 * One row of the tracking table: an event name with its user, device, timestamp and app version,
 * plus a generated key.
 */
package com.evlatia.iris.data.db.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tracking")
class TrackingEvent (
        @ColumnInfo(name = "event") val event: String,
        @ColumnInfo(name = "userId") val userId: String,
        @ColumnInfo(name = "deviceId") val deviceId: String,
        @ColumnInfo(name = "timestamp") val timestamp: Long,
        @ColumnInfo(name = "appVersion") val appVersion: String
){
        /**
         * Left at 0 before insert so that Room assigns the next key. It is also the field Room's
         * delete matches rows on.
         */
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0

        override fun toString(): String {
                return "event: $event, userId: $userId, deviceId: $deviceId, timeStamp: $timestamp , appVersion: $appVersion"
        }


        /**
         * Equality compares only the five column values and ignores id, so two stored rows with
         * identical data are equal even when their keys differ. hashCode below hashes the same
         * five fields in the same order with the 31 multiplier, which keeps it consistent with
         * equals.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is TrackingEvent) return false

                if (event != other.event) return false
                if (userId != other.userId) return false
                if (deviceId != other.deviceId) return false
                if (timestamp != other.timestamp) return false
                if (appVersion != other.appVersion) return false

                return true
        }

        override fun hashCode(): Int {
                var result = event.hashCode()
                result = 31 * result + userId.hashCode()
                result = 31 * result + deviceId.hashCode()
                result = 31 * result + timestamp.hashCode()
                result = 31 * result + appVersion.hashCode()
                return result
        }



}
