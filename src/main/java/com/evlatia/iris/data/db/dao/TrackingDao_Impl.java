/*
 * Keeps analytics events in the tracking table and reads them back in batches through Room. Insert
 * and batch delete bind a TrackingEvent's fields into statements built once in the constructor,
 * and flush reuses one shared DELETE. Each write runs in its own transaction, so a throw part way
 * through rolls the whole call back. Reads return rows in ascending id order, so a caller can load
 * the oldest batch, send it, then delete exactly those rows by id.
 */
package com.evlatia.iris.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlatia.iris.data.db.cache.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The Room implementation of TrackingDao.
 */
public final class TrackingDao_Impl implements TrackingDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<TrackingEvent> __insertionAdapterOfTrackingEvent;
    private final EntityDeletionOrUpdateAdapter<TrackingEvent> __deletionAdapterOfTrackingEvent;
    private final SharedSQLiteStatement __preparedStmtOfFlush;

    public TrackingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrackingEvent = new EntityInsertionAdapter<TrackingEvent>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so the table assigns one, while a
                // non-zero id is kept as given; OR ABORT makes a clash with an existing id fail
                // the call.
                return "INSERT OR ABORT INTO `tracking` (`event`,`userId`,`deviceId`,`timestamp`,`appVersion`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackingEvent value) {
                stmt.bindString(1, value.getEvent());
                stmt.bindString(2, value.getUserId());
                stmt.bindString(3, value.getDeviceId());
                stmt.bindLong(4, value.getTimestamp());
                stmt.bindString(5, value.getAppVersion());
                stmt.bindLong(6, value.getId());
            }
        };
        this.__deletionAdapterOfTrackingEvent = new EntityDeletionOrUpdateAdapter<TrackingEvent>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by id only, so an event whose id is still 0 deletes nothing.
                return "DELETE FROM `tracking` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrackingEvent value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfFlush = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tracking";
            }
        };
    }

    @Override
    public long insert(TrackingEvent trackingEvent) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id; without setTransactionSuccessful, the endTransaction in
            // finally rolls the insert back.
            long _result = __insertionAdapterOfTrackingEvent.insertAndReturnId(trackingEvent);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteEvents(List<TrackingEvent> trackingEvents) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the DELETE once per event and sums the changed rows: an empty list gives 0, and
            // an unknown id or a second copy of the same event adds 0.
            int _total = __deletionAdapterOfTrackingEvent.handleMultiple(trackingEvents);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void flush() {
        __db.assertNotSuspendingTransaction();
        // Released in finally, so the shared statement goes back even when the delete throws.
        SupportSQLiteStatement _stmt = __preparedStmtOfFlush.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfFlush.release(_stmt);
        }
    }

    @Override
    public int getCount() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM tracking", 0);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // COUNT yields one row, so the 0 fallback covers only a cursor without rows.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TrackingEvent> loadEvents(int limit) {
        // Oldest ids come first: with ids 3, 7 and 9 and limit 2, the list holds 3 and 7.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tracking ORDER BY id ASC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so the SELECT * column order does not matter.
            int _event = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
            int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _deviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _appVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
            int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            List<TrackingEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                TrackingEvent _item = new TrackingEvent(_cursor.getString(_event), _cursor.getString(_userId),
                        _cursor.getString(_deviceId), _cursor.getLong(_timestamp), _cursor.getString(_appVersion));
                // The id is not a constructor argument, so it is set afterwards; deleteEvents
                // matches rows on it.
                _item.setId(_cursor.getInt(_id));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
