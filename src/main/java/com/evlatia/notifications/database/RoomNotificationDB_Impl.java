/*
 * Room database implementation for a single notifications table, BaseNotificationModel.
 * createOpenHelper wires a RoomOpenHelper delegate that creates or drops the table and records the
 * schema identity row. The same delegate runs registered callbacks on create and open, and checks
 * the live table against an expected TableInfo during migration. notificationDao lazily builds one
 * NotificationDaoImpl bound to this database, and createInvalidationTracker registers the table so
 * observers hear of changes. clearAllTables deletes every row inside a transaction, then
 * checkpoints the write-ahead log and vacuums the file.
 */
package com.evlatia.notifications.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evlatia.notifications.database.dao.NotificationDao;
import com.evlatia.notifications.database.dao.NotificationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Uses the inherited RoomDatabase fields mCallbacks and mDatabase and its transaction methods.
 */
public final class RoomNotificationDB_Impl extends RoomNotificationDB {
    /**
     * Declared volatile so that a thread taking the unlocked fast path in notificationDao sees a
     * fully constructed DAO, never a partly built one.
     */
    private volatile NotificationDao notificationDao;

    // Lazily creates the DAO with double-checked locking.
    @Override
    public NotificationDao notificationDao() {
        if (this.notificationDao != null) {
            return this.notificationDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // between the first check and entering the monitor. Without this check two DAOs
                // could be built and one of them lost.
                if (this.notificationDao == null) {
                    this.notificationDao = new NotificationDaoImpl(this);
                }

                return this.notificationDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty. The tracked name must match
        // the table created in createAllTables, or change notifications never fire.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"BaseNotificationModel"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 8 is the schema version. The first hash passed after the delegate must equal the one
        // written into room_master_table by createAllTables, so that Room recognises the stored
        // schema as this one.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns, types, NOT NULL flags and the campaignId primary key must match the
                // TableInfo built in validateMigration, or that check throws. Rows sharing a campaignId collide
                // whatever their notificationId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BaseNotificationModel` (`notificationId` INTEGER NOT NULL, `elementId` TEXT, `campaignId` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `title` TEXT, `detailMessage` TEXT, `message` TEXT, `icon` TEXT, `soundFileName` TEXT, `tribeKey` TEXT, `appLink` TEXT, `actionBtn` TEXT NOT NULL, `customValues` TEXT, `type` TEXT, `channelName` TEXT, `persist` TEXT, `videoPush` TEXT, `subText` TEXT, `visualCollapsedImg` TEXT, `visualExpandedImg` TEXT, `visualCollapsedElementId` TEXT, `visualExpandedElementId` TEXT, `carouselIndex` INTEGER NOT NULL, `isVibration` INTEGER NOT NULL, `isSound` INTEGER NOT NULL, `isUpdatingExisting` INTEGER NOT NULL, `carousel` TEXT NOT NULL, `grid` TEXT NOT NULL, `productInfo` TEXT NOT NULL, `parentId` INTEGER NOT NULL, `campaignUserToken` TEXT, `notificationStatus` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `notificationMode` INTEGER NOT NULL, `is_test` INTEGER NOT NULL, `transId` TEXT, `userTransId` TEXT, `userId` TEXT, `shopId` TEXT, `notifcenterBlastId` TEXT, `webhook_params` TEXT, `notificationProductType` TEXT, `is_amplification` INTEGER NOT NULL, `sesnId` TEXT, `media_fallback_url` TEXT, `media_high_quality_url` TEXT, `media_medium_quality_url` TEXT, `media_low_quality_url` TEXT, `media_display_url` TEXT, `media_id` TEXT, PRIMARY KEY(`campaignId`))");
                // Room's bookkeeping table, which holds the schema identity hash.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at id 42, so recreating the tables
                // overwrites the old hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0c5370790e50b03868198b1146fef2ee')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is left in place; if createAllTables runs afterwards, its
                // INSERT OR REPLACE overwrites the existing row.
                _db.execSQL("DROP TABLE IF EXISTS `BaseNotificationModel`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no RoomDatabase.Callback was registered, so it is
                // checked before the loop. Callbacks run in list order.
                if (RoomNotificationDB_Impl.this.mCallbacks != null) {
                    int _size = RoomNotificationDB_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)RoomNotificationDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first, so the tracker setup and the callbacks that follow see
                // an open database through this object.
                RoomNotificationDB_Impl.this.mDatabase = _db;
                // Prepares the invalidation tracker on this connection before any callback can
                // query or write.
                RoomNotificationDB_Impl.this.internalInitInvalidationTracker(_db);
                if (RoomNotificationDB_Impl.this.mCallbacks != null) {
                    int _size = RoomNotificationDB_Impl.this.mCallbacks.size();

                    for(int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback)RoomNotificationDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before migrations run; this schema
                // declares no FTS tables of its own.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Verifies that the existing table matches the expected schema.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Capacity 51 matches the 51 columns put below. Each Column takes a name, a type,
                // a NOT NULL flag and a primary-key position, where 0 means not part of the key.
                HashMap<String, TableInfo.Column> _columnsBaseNotificationModel = new HashMap(51);
                _columnsBaseNotificationModel.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("elementId", new TableInfo.Column("elementId", "TEXT", false, 0));
                // For example, campaignId is INTEGER, true, 1: not null and the first and only key
                // column, matching PRIMARY KEY(`campaignId`) in createAllTables.
                _columnsBaseNotificationModel.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 1));
                _columnsBaseNotificationModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("detailMessage", new TableInfo.Column("detailMessage", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("message", new TableInfo.Column("message", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("soundFileName", new TableInfo.Column("soundFileName", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("tribeKey", new TableInfo.Column("tribeKey", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("appLink", new TableInfo.Column("appLink", "TEXT", false, 0));
                // Every TEXT column is nullable except actionBtn, carousel, grid and productInfo,
                // mirroring the NOT NULL flags in the CREATE statement.
                _columnsBaseNotificationModel.put("actionBtn", new TableInfo.Column("actionBtn", "TEXT", true, 0));
                _columnsBaseNotificationModel.put("customValues", new TableInfo.Column("customValues", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("persist", new TableInfo.Column("persist", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("videoPush", new TableInfo.Column("videoPush", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("subText", new TableInfo.Column("subText", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("visualCollapsedImg", new TableInfo.Column("visualCollapsedImg", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("visualExpandedImg", new TableInfo.Column("visualExpandedImg", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("visualCollapsedElementId", new TableInfo.Column("visualCollapsedElementId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("visualExpandedElementId", new TableInfo.Column("visualExpandedElementId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("carouselIndex", new TableInfo.Column("carouselIndex", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("isVibration", new TableInfo.Column("isVibration", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("isSound", new TableInfo.Column("isSound", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("isUpdatingExisting", new TableInfo.Column("isUpdatingExisting", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("carousel", new TableInfo.Column("carousel", "TEXT", true, 0));
                _columnsBaseNotificationModel.put("grid", new TableInfo.Column("grid", "TEXT", true, 0));
                _columnsBaseNotificationModel.put("productInfo", new TableInfo.Column("productInfo", "TEXT", true, 0));
                _columnsBaseNotificationModel.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("campaignUserToken", new TableInfo.Column("campaignUserToken", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("notificationStatus", new TableInfo.Column("notificationStatus", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("notificationMode", new TableInfo.Column("notificationMode", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("is_test", new TableInfo.Column("is_test", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("transId", new TableInfo.Column("transId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("userTransId", new TableInfo.Column("userTransId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("shopId", new TableInfo.Column("shopId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("notifcenterBlastId", new TableInfo.Column("notifcenterBlastId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("webhook_params", new TableInfo.Column("webhook_params", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("notificationProductType", new TableInfo.Column("notificationProductType", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("is_amplification", new TableInfo.Column("is_amplification", "INTEGER", true, 0));
                _columnsBaseNotificationModel.put("sesnId", new TableInfo.Column("sesnId", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("media_fallback_url", new TableInfo.Column("media_fallback_url", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("media_high_quality_url", new TableInfo.Column("media_high_quality_url", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("media_medium_quality_url", new TableInfo.Column("media_medium_quality_url", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("media_low_quality_url", new TableInfo.Column("media_low_quality_url", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("media_display_url", new TableInfo.Column("media_display_url", "TEXT", false, 0));
                _columnsBaseNotificationModel.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0));
                // No foreign keys or indices are expected, so an index added to the live table
                // without updating these sets makes the comparison fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysBaseNotificationModel = new HashSet(0);
                HashSet<TableInfo.Index> _indicesBaseNotificationModel = new HashSet(0);
                TableInfo _infoBaseNotificationModel = new TableInfo("BaseNotificationModel", _columnsBaseNotificationModel, _foreignKeysBaseNotificationModel, _indicesBaseNotificationModel);
                // Reads the live table's columns, keys and indices from the database; any
                // difference from the expected TableInfo makes equals return false.
                TableInfo _existingBaseNotificationModel = TableInfo.read(_db, "BaseNotificationModel");
                if (!_infoBaseNotificationModel.equals(_existingBaseNotificationModel)) {
                    // Throwing here stops the database from opening. The message prints both
                    // schemas so the differing column can be found.
                    throw new IllegalStateException("Migration didn't properly handle BaseNotificationModel(com.evlatia.notifications.model.BaseNotificationModel).\n Expected:\n" + _infoBaseNotificationModel + "\n" + " Found:\n" + _existingBaseNotificationModel);
                }
            }
        }, "0c5370790e50b03868198b1146fef2ee", "b8eb1af2fcec646cdd67d54aedc9a8fd");
        // Uses the Room configuration's context and file name. Because the RoomOpenHelper is the
        // callback, creation, opening and migration all go through the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory comes from the configuration, so the concrete SQLite helper is chosen by
        // whoever built the database.
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread, since the delete, checkpoint and VACUUM below can block.
        super.assertNotMainThread();
        // Fetched before the try block so that the finally block can still use it if the delete
        // throws.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Removes the rows but keeps the table and room_master_table, so the schema check
            // still passes on the next open.
            _db.execSQL("DELETE FROM `BaseNotificationModel`");
            super.setTransactionSuccessful();
        } finally {
            // Always runs; if setTransactionSuccessful was not reached, the delete is rolled back.
            super.endTransaction();
            // A full checkpoint copies pages from the write-ahead log into the main file. The
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open, for example when clearAllTables is called within another
            // transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
