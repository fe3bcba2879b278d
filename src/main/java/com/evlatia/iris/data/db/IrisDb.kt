/*
 * Room database for the tracking table at schema version 2, reached through one lazily built
 * process-wide instance and its trackingDao.
 */
package com.evlatia.iris.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.evlatia.iris.data.db.dao.TrackingDao
import com.evlatia.iris.data.db.cache.TrackingEvent

/**
 * Bridge Room database
 * RoomDatabase berkomunikasi melalui DAO
 */
@Database(entities = [TrackingEvent::class], version = 2, exportSchema = false)
abstract class IrisDb : RoomDatabase() {

    abstract fun trackingDao(): TrackingDao

    companion object {

        // For Singleton usage
        @Volatile
        private var instance: IrisDb? = null

        fun getDatabase(context: Context): IrisDb {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside synchronized stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): IrisDb {
            return Room.databaseBuilder<IrisDb>(context, IrisDb::class.java, "iris-db")
                    .addMigrations(MIGRATION_1_2)
                    .build()
        }

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // Adds appVersion with an empty default so that version 1 rows fit the
                    // non-null entity field. Any exception from the ALTER is caught, and the
                    // migration still completes.
                    database.execSQL("ALTER TABLE tracking ADD COLUMN appVersion TEXT not null default ''")
                } catch (ex: Exception) {
                    // no act
                }

            }
        }
    }


}
