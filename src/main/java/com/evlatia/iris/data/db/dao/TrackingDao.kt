/*
 * Room access to the tracking table: count the rows, read the lowest ids first up to a limit,
 * insert one row, and delete the given rows or all of them.
 */
package com.evlatia.iris.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.evlatia.iris.data.db.cache.TrackingEvent

/**
 * Define abstraction of database access methods
 */
@Dao
interface TrackingDao {

    @Query("SELECT COUNT(id) FROM tracking")
    fun getCount(): Int

    @Query("SELECT * FROM tracking ORDER BY id ASC LIMIT :limit")
    fun loadEvents(limit: Int): List<TrackingEvent>

    @Insert
    fun insert(trackingEvent: TrackingEvent): Long

    @Delete
    fun deleteEvents(trackingEvents: List<TrackingEvent>): Int

    @Query("DELETE FROM tracking")
    fun flush()
}
