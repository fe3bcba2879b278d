/*
 * Stores notification records in a single SQLite table through Room and reads them back as
 * BaseNotificationModel objects. Writes go through a prebuilt insert adapter, a delete adapter and
 * two shared update/delete statements, each wrapped in its own transaction. Reads run a SELECT,
 * look up every column index once, then rebuild each row field by field. List-valued fields travel
 * as JSON strings through the converter fields, and the two enum fields travel as integers. The
 * same converter instance must serve both directions, so the text or number written by bind is
 * exactly what the read paths decode.
 */
package com.evlatia.notifications.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlatia.notifications.model.ActionButton;
import com.evlatia.notifications.model.BaseNotificationModel;
import com.evlatia.notifications.model.Carousel;
import com.evlatia.notifications.model.Grid;
import com.evlatia.notifications.model.Media;
import com.evlatia.notifications.model.NotificationMode;
import com.evlatia.notifications.model.NotificationStatus;
import com.evlatia.notifications.model.PersistentButton;
import com.evlatia.notifications.model.ProductInfo;

import app.notification.converter.ActionButtonConverter;
import app.notification.converter.CarouselConverter;
import app.notification.converter.EventStatusConverter;
import app.notification.converter.GridConverter;
import app.notification.converter.PersistentButtonConverter;
import app.notification.converter.PostStatusConverter;
import app.notification.converter.ProductInfoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements each NotificationDao operation against one RoomDatabase. Every method here calls
 * assertNotMainThread first, so callers must run them off the main thread. The column order in the
 * INSERT text, the bind indices, and the column names looked up by the readers must all agree.
 * Adding or renaming a column means changing the insert query, bind, and all three row readers
 * together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl extends NotificationDao {
  // Database handle passed in by the constructor and shared by every adapter, statement and query
  // here. Transactions begin and end on this same object, so begin/end pairs must stay balanced on
  // it.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE statement and binds one BaseNotificationModel into its 51
  // placeholders on each insert call. It is declared with a raw type, but the constructor assigns
  // an adapter typed for BaseNotificationModel.
  private final EntityInsertionAdapter __insertionAdapterOfBaseNotificationModel;

  // Deletes rows matching the campaignId of the model it is given. The model's notificationId is
  // not used at all.
  private final EntityDeletionOrUpdateAdapter<BaseNotificationModel> __deletionAdapterOfBaseNotificationModel;

  // Reusable UPDATE statement for updateStatus. It is acquired and released around each use, so
  // one compiled statement serves repeated calls.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Reusable DELETE statement for deleteExpired, shared across calls in the same acquire/release
  // way as the update statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  // Turns the action-button list into a JSON string for the actionBtn column and back. The insert
  // and read paths both use this instance, so the stored text format is defined by it.
  private final ActionButtonConverter actionButtonConverter = new ActionButtonConverter();

  // Converts the persistent-button list stored in the persist column, in both directions.
  private final PersistentButtonConverter persistentButtonConverter = new PersistentButtonConverter();

  // Converts the carousel list stored in the carousel column, in both directions.
  private final CarouselConverter carouselConverter = new CarouselConverter();

  // Converts the grid list stored in the grid column, in both directions.
  private final GridConverter gridConverter = new GridConverter();

  // Converts the product-info list stored in the productInfo column, in both directions.
  private final ProductInfoConverter productInfoConverter = new ProductInfoConverter();

  // Maps NotificationStatus to the integer kept in the notificationStatus column, and back.
  // getByStatus, updateStatus and deleteExpired compare against the integer this produces, so
  // changing its mapping changes which stored rows those methods match.
  private final EventStatusConverter notificationStatusConverter = new EventStatusConverter();

  // Maps NotificationMode to the integer kept in the notificationMode column, and back, for the
  // insert and read paths.
  private final PostStatusConverter notificationModeConverter = new PostStatusConverter();

  // Builds the four statement holders against the given database. The SQL text is supplied through
  // each createQuery override. No statement is executed here, so constructing the DAO does not
  // touch the table.
  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBaseNotificationModel = new EntityInsertionAdapter<BaseNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // Lists 51 columns and 51 placeholders. Placeholder N receives bind index N, so the column
        // order here fixes every index used in bind below. With OR REPLACE, a new row that
        // conflicts on a unique constraint removes the older conflicting row before inserting, so
        // inserting the same key twice leaves one row.
        return "INSERT OR REPLACE INTO `BaseNotificationModel`(`notificationId`,`elementId`,`campaignId`,`priority`,`title`,`detailMessage`,`message`,`icon`,`soundFileName`,`tribeKey`,`appLink`,`actionBtn`,`customValues`,`type`,`channelName`,`persist`,`videoPush`,`subText`,`visualCollapsedImg`,`visualExpandedImg`,`visualCollapsedElementId`,`visualExpandedElementId`,`carouselIndex`,`isVibration`,`isSound`,`isUpdatingExisting`,`carousel`,`grid`,`productInfo`,`parentId`,`campaignUserToken`,`notificationStatus`,`startTime`,`endTime`,`notificationMode`,`is_test`,`transId`,`userTransId`,`userId`,`shopId`,`notifcenterBlastId`,`webhook_params`,`notificationProductType`,`is_amplification`,`sesnId`,`media_fallback_url`,`media_high_quality_url`,`media_medium_quality_url`,`media_low_quality_url`,`media_display_url`,`media_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseNotificationModel value) {
        // Primitive getters are bound directly without a null check. Index 1 is notificationId,
        // the value that getById and updateStatus later match on.
        stmt.bindLong(1, value.getNotificationId());
        if (value.getElementId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getElementId());
        }
        stmt.bindLong(3, value.getCampaignId());
        stmt.bindLong(4, value.getPriority());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDetailMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDetailMessage());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMessage());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIcon());
        }
        if (value.getSoundFileName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSoundFileName());
        }
        if (value.getTribeKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTribeKey());
        }
        if (value.getAppLink() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAppLink());
        }
        // List fields become JSON text through their converter before binding. When the converter
        // returns null, the column stores NULL and the read path passes that null back to
        // fromJson.
        final String _tmp;
        _tmp = actionButtonConverter.toJson(value.getActionBtn());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        if (value.getCustomValues() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCustomValues());
        }
        if (value.getType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getType());
        }
        if (value.getChannelName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getChannelName());
        }
        // The persist list is serialized the same way as the action buttons and stored at index
        // 16.
        final String _tmp_1;
        _tmp_1 = persistentButtonConverter.toJson(value.getPersist());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        if (value.getVideoPush() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVideoPush());
        }
        if (value.getSubText() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSubText());
        }
        if (value.getVisualCollapsedImg() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVisualCollapsedImg());
        }
        if (value.getVisualExpandedImg() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVisualExpandedImg());
        }
        if (value.getVisualCollapsedElementId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getVisualCollapsedElementId());
        }
        if (value.getVisualExpandedElementId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getVisualExpandedElementId());
        }
        // carouselIndex is a primitive int and is stored as-is. There is no null case for it.
        stmt.bindLong(23, value.getCarouselIndex());
        // SQLite has no boolean type, so each flag is stored as 1 or 0. The readers treat any
        // nonzero value as true.
        final int _tmp_2;
        _tmp_2 = value.isVibration() ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSound() ? 1 : 0;
        stmt.bindLong(25, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isUpdatingExisting() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        // The carousel, grid and productInfo lists (indices 27 to 29) each go through their own
        // converter, with NULL for a null JSON result.
        final String _tmp_5;
        _tmp_5 = carouselConverter.toJson(value.getCarousel());
        if (_tmp_5 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = gridConverter.toJson(value.getGrid());
        if (_tmp_6 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = productInfoConverter.toJson(value.getProductInfo());
        if (_tmp_7 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_7);
        }
        // parentId is bound as a plain long, so it is never NULL in the table.
        stmt.bindLong(30, value.getParentId());
        if (value.getCampaignUserToken() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCampaignUserToken());
        }
        // The status is stored as the converter's integer, never as a name. Reads and the WHERE
        // clauses of the other methods depend on this same integer.
        final int _tmp_8;
        _tmp_8 = notificationStatusConverter.toInt(value.getNotificationStatus());
        stmt.bindLong(32, _tmp_8);
        // Start and end times are bound as raw longs. getActiveNotifications and deleteExpired
        // compare them numerically against a caller-supplied time, so all three must use the same
        // unit.
        stmt.bindLong(33, value.getStartTime());
        stmt.bindLong(34, value.getEndTime());
        // The mode enum is stored as an integer through its converter, which mirrors the status
        // handling.
        final int _tmp_9;
        _tmp_9 = notificationModeConverter.toInt(value.getNotificationMode());
        stmt.bindLong(35, _tmp_9);
        // The test flag is stored as 1 or 0 in the is_test column.
        final int _tmp_10;
        _tmp_10 = value.isTest() ? 1 : 0;
        stmt.bindLong(36, _tmp_10);
        if (value.getTransId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getTransId());
        }
        if (value.getUserTransId() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getUserTransId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getUserId());
        }
        if (value.getShopId() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getShopId());
        }
        if (value.getNotifcenterBlastId() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getNotifcenterBlastId());
        }
        if (value.getWebhookParams() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getWebhookParams());
        }
        if (value.getNotificationProductType() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getNotificationProductType());
        }
        // The amplification flag is stored as 1 or 0 in the is_amplification column.
        final int _tmp_11;
        _tmp_11 = value.isAmplification() ? 1 : 0;
        stmt.bindLong(44, _tmp_11);
        if (value.getSesnId() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getSesnId());
        }

        // The nested Media object has no column of its own. Its six string fields are flattened
        // into columns 46 to 51 of the same row.
        final Media _tmpMedia;
        _tmpMedia = value.getMedia();
        // When media is present, each of its six strings is bound on its own, so a Media with only
        // some URLs set stores NULL in the rest.
        if (_tmpMedia != null) {
          if (_tmpMedia.getFallbackUrl() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpMedia.getFallbackUrl());
          }

          if (_tmpMedia.getHighQualityUrl() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpMedia.getHighQualityUrl());
          }

          if (_tmpMedia.getMediumQualityUrl() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmpMedia.getMediumQualityUrl());
          }

          if (_tmpMedia.getLowQualityUrl() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmpMedia.getLowQualityUrl());
          }

          if (_tmpMedia.getDisplayUrl() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmpMedia.getDisplayUrl());
          }

          if (_tmpMedia.getId() == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpMedia.getId());
          }
        } else {
          // A missing Media writes NULL into all six media columns. The readers rebuild Media only
          // when at least one of them is non-null, so a Media whose six fields are all null also
          // comes back as null.
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
        }
      }
    };
    // The delete adapter reads only the campaign id from the model passed to handle.
    this.__deletionAdapterOfBaseNotificationModel = new EntityDeletionOrUpdateAdapter<BaseNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on campaignId, not notificationId. Deleting one model removes every row that
        // shares its campaign. For example, three rows with campaignId 7 are all removed by
        // deleting any one of them.
        return "DELETE FROM `BaseNotificationModel` WHERE `campaignId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseNotificationModel value) {
        // Index 1 is the only placeholder in the DELETE text, and it receives the model's campaign
        // id.
        stmt.bindLong(1, value.getCampaignId());
      }
    };
    // Shared statement for updateStatus. It has two placeholders: the new status integer first,
    // then the notification id.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the status column changes. Every other field of the matching row is left as stored.
        final String _query = "Update BaseNotificationModel set notificationStatus = ? WHERE notificationId = ?";
        return _query;
      }
    };
    // Shared statement for deleteExpired. It has two placeholders: a cutoff time and a status
    // integer.
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The cutoff is inclusive. A row whose endTime equals the cutoff is deleted, provided its
        // status integer also matches.
        final String _query = "DELETE FROM BaseNotificationModel WHERE endTime <= ? AND notificationStatus = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one model inside its own transaction.
  @Override
  public void insert(final BaseNotificationModel properties) {
    // Room throws here when called on the main thread, unless the database was built to allow
    // main-thread queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Binds all 51 values and executes. If bind or execution throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the write back.
      __insertionAdapterOfBaseNotificationModel.insert(properties);
      __db.setTransactionSuccessful();
    } finally {
      // The transaction always ends here, whether it succeeded or failed, so the database is never
      // left inside an open transaction.
      __db.endTransaction();
    }
  }



  // Removes rows whose endTime is at or before the given time and whose status integer matches.
  // For example, with endTime 1000, a row ending at 1000 with the matching status is removed, a
  // row ending at 1001 is kept, and a row ending at 900 with another status is kept.
  @Override
  public void deleteExpired(final long endTime, final NotificationStatus notificationStatus) {
    __db.assertNotMainThread();
    // Takes the shared compiled statement. It must be handed back with release on every path,
    // which the finally block below does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, endTime);
    _argIndex = 2;
    final int _tmp;
    // The status enum is converted to the same integer that bind stored, so the comparison lines
    // up with inserted rows.
    _tmp = notificationStatusConverter.toInt(notificationStatus);
    _stmt.bindLong(_argIndex, _tmp);
    // Binding happens before the transaction starts. Only execution runs inside the begin/end
    // pair.
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded. Zero matches is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, even on failure, so the next caller
      // can reuse it.
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  // Sets the status of the one row with the given notificationId, inside a transaction.
  @Override
  public void updateStatus(final NotificationStatus notificationStatus, final int notificationId) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    // The status goes to placeholder 1 and the id to placeholder 2, matching the order in the
    // UPDATE text.
    _stmt.bindLong(1, notificationStatusConverter.toInt(notificationStatus));
    // The int id is widened to long for binding. Stored ids come from the long bound at index 1 on
    // insert.
    _stmt.bindLong(2, notificationId);
    __db.beginTransaction();
    try {
      // When no row has this id, nothing changes and no error is raised. The caller cannot tell a
      // miss from a hit.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement in finally, after endTransaction, the same ordering
      // deleteExpired uses.
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  // Deletes through the campaign-keyed adapter inside a transaction. Every row with the model's
  // campaignId goes, not just this notification.
  @Override
  public void delete(final BaseNotificationModel model) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds the model and executes the DELETE. The number of removed rows is not returned
      // to the caller.
      __deletionAdapterOfBaseNotificationModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row with the given notificationId rebuilt as a model, or null when no row has that
  // id.
  @Override
  public BaseNotificationModel getById(final int notificationId) {
    // Selects every column, so the column indices looked up below depend on the table, not on
    // their order in this SQL text.
    final String _sql = "SELECT * FROM BaseNotificationModel WHERE notificationId= ?";
    // Takes a pooled query object sized for one argument. It is returned to the pool by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as a long at argument 1.
    _statement.bindLong(_argIndex, notificationId);
    __db.assertNotMainThread();
    // The read runs without an explicit transaction. The cursor must be closed, which the finally
    // block guarantees.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    final BaseNotificationModel _result;
    try {
      // Each index is looked up once before reading the row. getColumnIndexOrThrow throws if the
      // table lacks a column, so a schema mismatch fails here rather than silently reading wrong
      // data.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDetailMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "detailMessage");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfSoundFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileName");
      final int _cursorIndexOfTribeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tribeKey");
      final int _cursorIndexOfAppLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appLink");
      final int _cursorIndexOfActionBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "actionBtn");
      final int _cursorIndexOfCustomValues = CursorUtil.getColumnIndexOrThrow(_cursor, "customValues");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfVideoPush = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPush");
      final int _cursorIndexOfSubText = CursorUtil.getColumnIndexOrThrow(_cursor, "subText");
      final int _cursorIndexOfVisualCollapsedImg = CursorUtil.getColumnIndexOrThrow(_cursor, "visualCollapsedImg");
      final int _cursorIndexOfVisualExpandedImg = CursorUtil.getColumnIndexOrThrow(_cursor, "visualExpandedImg");
      final int _cursorIndexOfVisualCollapsedElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "visualCollapsedElementId");
      final int _cursorIndexOfVisualExpandedElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "visualExpandedElementId");
      final int _cursorIndexOfCarouselIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "carouselIndex");
      final int _cursorIndexOfVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "isVibration");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "isSound");
      final int _cursorIndexOfUpdatingExisting = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdatingExisting");
      final int _cursorIndexOfCarousel = CursorUtil.getColumnIndexOrThrow(_cursor, "carousel");
      final int _cursorIndexOfGrid = CursorUtil.getColumnIndexOrThrow(_cursor, "grid");
      final int _cursorIndexOfProductInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productInfo");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCampaignUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignUserToken");
      final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfNotificationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMode");
      final int _cursorIndexOfIsTest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_test");
      final int _cursorIndexOfTransId = CursorUtil.getColumnIndexOrThrow(_cursor, "transId");
      final int _cursorIndexOfUserTransId = CursorUtil.getColumnIndexOrThrow(_cursor, "userTransId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfNotifcenterBlastId = CursorUtil.getColumnIndexOrThrow(_cursor, "notifcenterBlastId");
      final int _cursorIndexOfWebhookParams = CursorUtil.getColumnIndexOrThrow(_cursor, "webhook_params");
      final int _cursorIndexOfNotificationProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationProductType");
      final int _cursorIndexOfIsAmplification = CursorUtil.getColumnIndexOrThrow(_cursor, "is_amplification");
      final int _cursorIndexOfSesnId = CursorUtil.getColumnIndexOrThrow(_cursor, "sesnId");
      final int _cursorIndexOfMediaFallbackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_fallback_url");
      final int _cursorIndexOfMediaHighQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_high_quality_url");
      final int _cursorIndexOfMediaMediumQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_medium_quality_url");
      final int _cursorIndexOfMediaLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_low_quality_url");
      final int _cursorIndexOfMediaDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_display_url");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      // Only the first row is read. If several rows shared an id, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        final int _tmpNotificationId;
        // On a NULL column, Cursor.getInt and getLong return 0 while getString returns null. A
        // NULL numeric column therefore reads back as 0.
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final String _tmpElementId;
        _tmpElementId = _cursor.getString(_cursorIndexOfElementId);
        final long _tmpCampaignId;
        _tmpCampaignId = _cursor.getLong(_cursorIndexOfCampaignId);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDetailMessage;
        _tmpDetailMessage = _cursor.getString(_cursorIndexOfDetailMessage);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpSoundFileName;
        _tmpSoundFileName = _cursor.getString(_cursorIndexOfSoundFileName);
        final String _tmpTribeKey;
        _tmpTribeKey = _cursor.getString(_cursorIndexOfTribeKey);
        final String _tmpAppLink;
        _tmpAppLink = _cursor.getString(_cursorIndexOfAppLink);
        final ArrayList<ActionButton> _tmpActionBtn;
        final String _tmp;
        // The stored JSON text, possibly null, is handed to the converter, which rebuilds the
        // action-button list.
        _tmp = _cursor.getString(_cursorIndexOfActionBtn);
        _tmpActionBtn = actionButtonConverter.fromJson(_tmp);
        final String _tmpCustomValues;
        _tmpCustomValues = _cursor.getString(_cursorIndexOfCustomValues);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        final ArrayList<PersistentButton> _tmpPersist;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPersist);
        // The persist text is decoded with the same converter instance that encoded it on insert.
        _tmpPersist = persistentButtonConverter.fromJson(_tmp_1);
        final String _tmpVideoPush;
        _tmpVideoPush = _cursor.getString(_cursorIndexOfVideoPush);
        final String _tmpSubText;
        _tmpSubText = _cursor.getString(_cursorIndexOfSubText);
        final String _tmpVisualCollapsedImg;
        _tmpVisualCollapsedImg = _cursor.getString(_cursorIndexOfVisualCollapsedImg);
        final String _tmpVisualExpandedImg;
        _tmpVisualExpandedImg = _cursor.getString(_cursorIndexOfVisualExpandedImg);
        final String _tmpVisualCollapsedElementId;
        _tmpVisualCollapsedElementId = _cursor.getString(_cursorIndexOfVisualCollapsedElementId);
        final String _tmpVisualExpandedElementId;
        _tmpVisualExpandedElementId = _cursor.getString(_cursorIndexOfVisualExpandedElementId);
        final int _tmpCarouselIndex;
        _tmpCarouselIndex = _cursor.getInt(_cursorIndexOfCarouselIndex);
        final boolean _tmpIsVibration;
        final int _tmp_2;
        // Any nonzero integer reads as true. A stored 1 gives true, a stored 0 gives false, and a
        // stored 2 would also give true.
        _tmp_2 = _cursor.getInt(_cursorIndexOfVibration);
        _tmpIsVibration = _tmp_2 != 0;
        final boolean _tmpIsSound;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSound);
        _tmpIsSound = _tmp_3 != 0;
        final boolean _tmpIsUpdatingExisting;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUpdatingExisting);
        _tmpIsUpdatingExisting = _tmp_4 != 0;
        final ArrayList<Carousel> _tmpCarousel;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCarousel);
        // The carousel, grid and productInfo columns are decoded back into their lists in turn.
        _tmpCarousel = carouselConverter.fromJson(_tmp_5);
        final ArrayList<Grid> _tmpGrid;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfGrid);
        _tmpGrid = gridConverter.fromJson(_tmp_6);
        final ArrayList<ProductInfo> _tmpProductInfo;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfProductInfo);
        _tmpProductInfo = productInfoConverter.fromJson(_tmp_7);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final String _tmpCampaignUserToken;
        _tmpCampaignUserToken = _cursor.getString(_cursorIndexOfCampaignUserToken);
        final NotificationStatus _tmpNotificationStatus;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfNotificationStatus);
        // The stored integer is turned back into a NotificationStatus. What an unknown integer
        // produces depends on the converter.
        _tmpNotificationStatus = notificationStatusConverter.fromInt(_tmp_8);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final NotificationMode _tmpNotificationMode;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfNotificationMode);
        // The mode integer is converted back through the same converter instance the insert path
        // used.
        _tmpNotificationMode = notificationModeConverter.fromInt(_tmp_9);
        final boolean _tmpIsTest;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsTest);
        _tmpIsTest = _tmp_10 != 0;
        final String _tmpTransId;
        _tmpTransId = _cursor.getString(_cursorIndexOfTransId);
        final String _tmpUserTransId;
        _tmpUserTransId = _cursor.getString(_cursorIndexOfUserTransId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpShopId;
        _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
        final String _tmpNotifcenterBlastId;
        _tmpNotifcenterBlastId = _cursor.getString(_cursorIndexOfNotifcenterBlastId);
        final String _tmpWebhookParams;
        _tmpWebhookParams = _cursor.getString(_cursorIndexOfWebhookParams);
        final String _tmpNotificationProductType;
        _tmpNotificationProductType = _cursor.getString(_cursorIndexOfNotificationProductType);
        final boolean _tmpIsAmplification;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsAmplification);
        _tmpIsAmplification = _tmp_11 != 0;
        final String _tmpSesnId;
        _tmpSesnId = _cursor.getString(_cursorIndexOfSesnId);
        final Media _tmpMedia;
        // Media is rebuilt only when at least one of its six columns is non-null. When all six are
        // NULL, the model gets a null Media, which matches what bind writes for a missing Media.
        if (!(_cursor.isNull(_cursorIndexOfMediaFallbackUrl) && _cursor.isNull(_cursorIndexOfMediaHighQualityUrl) && _cursor.isNull(_cursorIndexOfMediaMediumQualityUrl) && _cursor.isNull(_cursorIndexOfMediaLowQualityUrl) && _cursor.isNull(_cursorIndexOfMediaDisplayUrl) && _cursor.isNull(_cursorIndexOfMediaId))) {
          String _fallbackUrl;
          _fallbackUrl = _cursor.getString(_cursorIndexOfMediaFallbackUrl);
          String _highQualityUrl;
          _highQualityUrl = _cursor.getString(_cursorIndexOfMediaHighQualityUrl);
          String _mediumQualityUrl;
          _mediumQualityUrl = _cursor.getString(_cursorIndexOfMediaMediumQualityUrl);
          String _lowQualityUrl;
          _lowQualityUrl = _cursor.getString(_cursorIndexOfMediaLowQualityUrl);
          String _displayUrl;
          _displayUrl = _cursor.getString(_cursorIndexOfMediaDisplayUrl);
          String _id;
          _id = _cursor.getString(_cursorIndexOfMediaId);
          // The six strings are passed in the same order as the media columns: fallback, high,
          // medium, low, display, id. Individual values may still be null.
          _tmpMedia = new Media(_fallbackUrl, _highQualityUrl, _mediumQualityUrl, _lowQualityUrl, _displayUrl, _id);
        } else {
          _tmpMedia = null;
        }
        // Media is the 11th constructor argument, right after tribeKey, even though its columns
        // come last in the table. The constructor's argument order differs from the column order,
        // so both must be checked when adding a field.
        _result = new BaseNotificationModel(_tmpNotificationId,_tmpElementId,_tmpCampaignId,_tmpPriority,_tmpTitle,_tmpDetailMessage,_tmpMessage,_tmpIcon,_tmpSoundFileName,_tmpTribeKey,_tmpMedia,_tmpAppLink,_tmpActionBtn,_tmpCustomValues,_tmpType,_tmpChannelName,_tmpPersist,_tmpVideoPush,_tmpSubText,_tmpVisualCollapsedImg,_tmpVisualExpandedImg,_tmpVisualCollapsedElementId,_tmpVisualExpandedElementId,_tmpCarouselIndex,_tmpIsVibration,_tmpIsSound,_tmpIsUpdatingExisting,_tmpCarousel,_tmpGrid,_tmpProductInfo,_tmpParentId,_tmpCampaignUserToken,_tmpNotificationStatus,_tmpStartTime,_tmpEndTime,_tmpNotificationMode,_tmpIsTest,_tmpTransId,_tmpUserTransId,_tmpUserId,_tmpShopId,_tmpNotifcenterBlastId,_tmpWebhookParams,_tmpNotificationProductType,_tmpIsAmplification,_tmpSesnId);
      } else {
        // No matching row gives a null result rather than an exception.
        _result = null;
      }
    } finally {
      // The cursor is closed and the pooled query released whether reading succeeded or threw.
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  // Returns every row whose status integer equals the converted status. The list is empty, not
  // null, when nothing matches.
  @Override
  public List<BaseNotificationModel> getByStatus(final NotificationStatus notificationStatus) {
    final String _sql = "SELECT * FROM BaseNotificationModel WHERE notificationStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The status enum is converted to its stored integer before binding, so the WHERE clause
    // compares like with like.
    _tmp = notificationStatusConverter.toInt(notificationStatus);
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotMainThread();
    // The query runs without a transaction, like getById.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Index lookups happen once per call, before the loop, and are reused for every row.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDetailMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "detailMessage");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfSoundFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileName");
      final int _cursorIndexOfTribeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tribeKey");
      final int _cursorIndexOfAppLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appLink");
      final int _cursorIndexOfActionBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "actionBtn");
      final int _cursorIndexOfCustomValues = CursorUtil.getColumnIndexOrThrow(_cursor, "customValues");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfVideoPush = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPush");
      final int _cursorIndexOfSubText = CursorUtil.getColumnIndexOrThrow(_cursor, "subText");
      final int _cursorIndexOfVisualCollapsedImg = CursorUtil.getColumnIndexOrThrow(_cursor, "visualCollapsedImg");
      final int _cursorIndexOfVisualExpandedImg = CursorUtil.getColumnIndexOrThrow(_cursor, "visualExpandedImg");
      final int _cursorIndexOfVisualCollapsedElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "visualCollapsedElementId");
      final int _cursorIndexOfVisualExpandedElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "visualExpandedElementId");
      final int _cursorIndexOfCarouselIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "carouselIndex");
      final int _cursorIndexOfVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "isVibration");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "isSound");
      final int _cursorIndexOfUpdatingExisting = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdatingExisting");
      final int _cursorIndexOfCarousel = CursorUtil.getColumnIndexOrThrow(_cursor, "carousel");
      final int _cursorIndexOfGrid = CursorUtil.getColumnIndexOrThrow(_cursor, "grid");
      final int _cursorIndexOfProductInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productInfo");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCampaignUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignUserToken");
      final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfNotificationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMode");
      final int _cursorIndexOfIsTest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_test");
      final int _cursorIndexOfTransId = CursorUtil.getColumnIndexOrThrow(_cursor, "transId");
      final int _cursorIndexOfUserTransId = CursorUtil.getColumnIndexOrThrow(_cursor, "userTransId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfNotifcenterBlastId = CursorUtil.getColumnIndexOrThrow(_cursor, "notifcenterBlastId");
      final int _cursorIndexOfWebhookParams = CursorUtil.getColumnIndexOrThrow(_cursor, "webhook_params");
      final int _cursorIndexOfNotificationProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationProductType");
      final int _cursorIndexOfIsAmplification = CursorUtil.getColumnIndexOrThrow(_cursor, "is_amplification");
      final int _cursorIndexOfSesnId = CursorUtil.getColumnIndexOrThrow(_cursor, "sesnId");
      final int _cursorIndexOfMediaFallbackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_fallback_url");
      final int _cursorIndexOfMediaHighQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_high_quality_url");
      final int _cursorIndexOfMediaMediumQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_medium_quality_url");
      final int _cursorIndexOfMediaLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_low_quality_url");
      final int _cursorIndexOfMediaDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_display_url");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      // The list is presized to the cursor's row count, so adding rows does not force it to grow.
      final List<BaseNotificationModel> _result = new ArrayList<BaseNotificationModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and reports whether a
      // row exists. No rows means the loop body never runs.
      while(_cursor.moveToNext()) {
        final BaseNotificationModel _item;
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final String _tmpElementId;
        _tmpElementId = _cursor.getString(_cursorIndexOfElementId);
        final long _tmpCampaignId;
        _tmpCampaignId = _cursor.getLong(_cursorIndexOfCampaignId);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDetailMessage;
        _tmpDetailMessage = _cursor.getString(_cursorIndexOfDetailMessage);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpSoundFileName;
        _tmpSoundFileName = _cursor.getString(_cursorIndexOfSoundFileName);
        final String _tmpTribeKey;
        _tmpTribeKey = _cursor.getString(_cursorIndexOfTribeKey);
        final String _tmpAppLink;
        _tmpAppLink = _cursor.getString(_cursorIndexOfAppLink);
        final ArrayList<ActionButton> _tmpActionBtn;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfActionBtn);
        // Each row decodes its JSON columns separately. A failure inside any converter propagates
        // out of the method after the finally block runs.
        _tmpActionBtn = actionButtonConverter.fromJson(_tmp_1);
        final String _tmpCustomValues;
        _tmpCustomValues = _cursor.getString(_cursorIndexOfCustomValues);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        final ArrayList<PersistentButton> _tmpPersist;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfPersist);
        _tmpPersist = persistentButtonConverter.fromJson(_tmp_2);
        final String _tmpVideoPush;
        _tmpVideoPush = _cursor.getString(_cursorIndexOfVideoPush);
        final String _tmpSubText;
        _tmpSubText = _cursor.getString(_cursorIndexOfSubText);
        final String _tmpVisualCollapsedImg;
        _tmpVisualCollapsedImg = _cursor.getString(_cursorIndexOfVisualCollapsedImg);
        final String _tmpVisualExpandedImg;
        _tmpVisualExpandedImg = _cursor.getString(_cursorIndexOfVisualExpandedImg);
        final String _tmpVisualCollapsedElementId;
        _tmpVisualCollapsedElementId = _cursor.getString(_cursorIndexOfVisualCollapsedElementId);
        final String _tmpVisualExpandedElementId;
        _tmpVisualExpandedElementId = _cursor.getString(_cursorIndexOfVisualExpandedElementId);
        final int _tmpCarouselIndex;
        _tmpCarouselIndex = _cursor.getInt(_cursorIndexOfCarouselIndex);
        final boolean _tmpIsVibration;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVibration);
        // Flags use the same nonzero-is-true rule as getById.
        _tmpIsVibration = _tmp_3 != 0;
        final boolean _tmpIsSound;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSound);
        _tmpIsSound = _tmp_4 != 0;
        final boolean _tmpIsUpdatingExisting;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfUpdatingExisting);
        _tmpIsUpdatingExisting = _tmp_5 != 0;
        final ArrayList<Carousel> _tmpCarousel;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfCarousel);
        _tmpCarousel = carouselConverter.fromJson(_tmp_6);
        final ArrayList<Grid> _tmpGrid;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfGrid);
        _tmpGrid = gridConverter.fromJson(_tmp_7);
        final ArrayList<ProductInfo> _tmpProductInfo;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfProductInfo);
        _tmpProductInfo = productInfoConverter.fromJson(_tmp_8);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final String _tmpCampaignUserToken;
        _tmpCampaignUserToken = _cursor.getString(_cursorIndexOfCampaignUserToken);
        final NotificationStatus _tmpNotificationStatus;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfNotificationStatus);
        // Each row's status is rebuilt from its integer. Every item here carries the status that
        // was queried, provided the converter maps integers back consistently.
        _tmpNotificationStatus = notificationStatusConverter.fromInt(_tmp_9);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final NotificationMode _tmpNotificationMode;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfNotificationMode);
        _tmpNotificationMode = notificationModeConverter.fromInt(_tmp_10);
        final boolean _tmpIsTest;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsTest);
        _tmpIsTest = _tmp_11 != 0;
        final String _tmpTransId;
        _tmpTransId = _cursor.getString(_cursorIndexOfTransId);
        final String _tmpUserTransId;
        _tmpUserTransId = _cursor.getString(_cursorIndexOfUserTransId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpShopId;
        _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
        final String _tmpNotifcenterBlastId;
        _tmpNotifcenterBlastId = _cursor.getString(_cursorIndexOfNotifcenterBlastId);
        final String _tmpWebhookParams;
        _tmpWebhookParams = _cursor.getString(_cursorIndexOfWebhookParams);
        final String _tmpNotificationProductType;
        _tmpNotificationProductType = _cursor.getString(_cursorIndexOfNotificationProductType);
        final boolean _tmpIsAmplification;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsAmplification);
        _tmpIsAmplification = _tmp_12 != 0;
        final String _tmpSesnId;
        _tmpSesnId = _cursor.getString(_cursorIndexOfSesnId);
        final Media _tmpMedia;
        // Same all-six-NULL rule as getById for deciding whether the item gets a Media.
        if (!(_cursor.isNull(_cursorIndexOfMediaFallbackUrl) && _cursor.isNull(_cursorIndexOfMediaHighQualityUrl) && _cursor.isNull(_cursorIndexOfMediaMediumQualityUrl) && _cursor.isNull(_cursorIndexOfMediaLowQualityUrl) && _cursor.isNull(_cursorIndexOfMediaDisplayUrl) && _cursor.isNull(_cursorIndexOfMediaId))) {
          String _fallbackUrl;
          _fallbackUrl = _cursor.getString(_cursorIndexOfMediaFallbackUrl);
          String _highQualityUrl;
          _highQualityUrl = _cursor.getString(_cursorIndexOfMediaHighQualityUrl);
          String _mediumQualityUrl;
          _mediumQualityUrl = _cursor.getString(_cursorIndexOfMediaMediumQualityUrl);
          String _lowQualityUrl;
          _lowQualityUrl = _cursor.getString(_cursorIndexOfMediaLowQualityUrl);
          String _displayUrl;
          _displayUrl = _cursor.getString(_cursorIndexOfMediaDisplayUrl);
          String _id;
          _id = _cursor.getString(_cursorIndexOfMediaId);
          _tmpMedia = new Media(_fallbackUrl, _highQualityUrl, _mediumQualityUrl, _lowQualityUrl, _displayUrl, _id);
        } else {
          _tmpMedia = null;
        }
        // Built with the same constructor argument order as getById, with media in 11th place.
        _item = new BaseNotificationModel(_tmpNotificationId,_tmpElementId,_tmpCampaignId,_tmpPriority,_tmpTitle,_tmpDetailMessage,_tmpMessage,_tmpIcon,_tmpSoundFileName,_tmpTribeKey,_tmpMedia,_tmpAppLink,_tmpActionBtn,_tmpCustomValues,_tmpType,_tmpChannelName,_tmpPersist,_tmpVideoPush,_tmpSubText,_tmpVisualCollapsedImg,_tmpVisualExpandedImg,_tmpVisualCollapsedElementId,_tmpVisualExpandedElementId,_tmpCarouselIndex,_tmpIsVibration,_tmpIsSound,_tmpIsUpdatingExisting,_tmpCarousel,_tmpGrid,_tmpProductInfo,_tmpParentId,_tmpCampaignUserToken,_tmpNotificationStatus,_tmpStartTime,_tmpEndTime,_tmpNotificationMode,_tmpIsTest,_tmpTransId,_tmpUserTransId,_tmpUserId,_tmpShopId,_tmpNotifcenterBlastId,_tmpWebhookParams,_tmpNotificationProductType,_tmpIsAmplification,_tmpSesnId);
        _result.add(_item);
      }
      // Returning from inside try still runs the finally block, so the cursor and query are
      // released before the caller sees the list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows with stored status integer 0 whose window contains the given time. A row counts
  // when startTime <= time < endTime.
  @Override
  public List<BaseNotificationModel> getActiveNotifications(final long time) {
    // The status is a literal 0 in the SQL text, not a bound converter value, so it matches only
    // rows whose stored integer is 0. Example with time 1000: a row starting at 1000 and ending at
    // 1001 is included, while a row ending at 1000 is excluded and is also eligible for
    // deleteExpired with cutoff 1000.
    final String _sql = "SELECT * FROM BaseNotificationModel WHERE notificationStatus = 0 AND startTime<= ? AND endTime > ?";
    // Two arguments are declared because the same time value fills both placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument 1 is compared with startTime.
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    // Argument 2 is compared with endTime, using strict greater-than.
    _statement.bindLong(_argIndex, time);
    __db.assertNotMainThread();
    // The read runs without a transaction and the cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indices are resolved once, and a missing column throws before any row is read.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDetailMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "detailMessage");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfSoundFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileName");
      final int _cursorIndexOfTribeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tribeKey");
      final int _cursorIndexOfAppLink = CursorUtil.getColumnIndexOrThrow(_cursor, "appLink");
      final int _cursorIndexOfActionBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "actionBtn");
      final int _cursorIndexOfCustomValues = CursorUtil.getColumnIndexOrThrow(_cursor, "customValues");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
      final int _cursorIndexOfPersist = CursorUtil.getColumnIndexOrThrow(_cursor, "persist");
      final int _cursorIndexOfVideoPush = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPush");
      final int _cursorIndexOfSubText = CursorUtil.getColumnIndexOrThrow(_cursor, "subText");
      final int _cursorIndexOfVisualCollapsedImg = CursorUtil.getColumnIndexOrThrow(_cursor, "visualCollapsedImg");
      final int _cursorIndexOfVisualExpandedImg = CursorUtil.getColumnIndexOrThrow(_cursor, "visualExpandedImg");
      final int _cursorIndexOfVisualCollapsedElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "visualCollapsedElementId");
      final int _cursorIndexOfVisualExpandedElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "visualExpandedElementId");
      final int _cursorIndexOfCarouselIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "carouselIndex");
      final int _cursorIndexOfVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "isVibration");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "isSound");
      final int _cursorIndexOfUpdatingExisting = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdatingExisting");
      final int _cursorIndexOfCarousel = CursorUtil.getColumnIndexOrThrow(_cursor, "carousel");
      final int _cursorIndexOfGrid = CursorUtil.getColumnIndexOrThrow(_cursor, "grid");
      final int _cursorIndexOfProductInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productInfo");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfCampaignUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignUserToken");
      final int _cursorIndexOfNotificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationStatus");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfNotificationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMode");
      final int _cursorIndexOfIsTest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_test");
      final int _cursorIndexOfTransId = CursorUtil.getColumnIndexOrThrow(_cursor, "transId");
      final int _cursorIndexOfUserTransId = CursorUtil.getColumnIndexOrThrow(_cursor, "userTransId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfNotifcenterBlastId = CursorUtil.getColumnIndexOrThrow(_cursor, "notifcenterBlastId");
      final int _cursorIndexOfWebhookParams = CursorUtil.getColumnIndexOrThrow(_cursor, "webhook_params");
      final int _cursorIndexOfNotificationProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationProductType");
      final int _cursorIndexOfIsAmplification = CursorUtil.getColumnIndexOrThrow(_cursor, "is_amplification");
      final int _cursorIndexOfSesnId = CursorUtil.getColumnIndexOrThrow(_cursor, "sesnId");
      final int _cursorIndexOfMediaFallbackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_fallback_url");
      final int _cursorIndexOfMediaHighQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_high_quality_url");
      final int _cursorIndexOfMediaMediumQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_medium_quality_url");
      final int _cursorIndexOfMediaLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_low_quality_url");
      final int _cursorIndexOfMediaDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_display_url");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      // The list is presized from the cursor's row count. An empty window yields an empty list.
      final List<BaseNotificationModel> _result = new ArrayList<BaseNotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseNotificationModel _item;
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        final String _tmpElementId;
        _tmpElementId = _cursor.getString(_cursorIndexOfElementId);
        final long _tmpCampaignId;
        _tmpCampaignId = _cursor.getLong(_cursorIndexOfCampaignId);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDetailMessage;
        _tmpDetailMessage = _cursor.getString(_cursorIndexOfDetailMessage);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpSoundFileName;
        _tmpSoundFileName = _cursor.getString(_cursorIndexOfSoundFileName);
        final String _tmpTribeKey;
        _tmpTribeKey = _cursor.getString(_cursorIndexOfTribeKey);
        final String _tmpAppLink;
        _tmpAppLink = _cursor.getString(_cursorIndexOfAppLink);
        final ArrayList<ActionButton> _tmpActionBtn;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfActionBtn);
        // JSON decoding per row works the same way as in the other readers.
        _tmpActionBtn = actionButtonConverter.fromJson(_tmp);
        final String _tmpCustomValues;
        _tmpCustomValues = _cursor.getString(_cursorIndexOfCustomValues);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        final ArrayList<PersistentButton> _tmpPersist;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPersist);
        _tmpPersist = persistentButtonConverter.fromJson(_tmp_1);
        final String _tmpVideoPush;
        _tmpVideoPush = _cursor.getString(_cursorIndexOfVideoPush);
        final String _tmpSubText;
        _tmpSubText = _cursor.getString(_cursorIndexOfSubText);
        final String _tmpVisualCollapsedImg;
        _tmpVisualCollapsedImg = _cursor.getString(_cursorIndexOfVisualCollapsedImg);
        final String _tmpVisualExpandedImg;
        _tmpVisualExpandedImg = _cursor.getString(_cursorIndexOfVisualExpandedImg);
        final String _tmpVisualCollapsedElementId;
        _tmpVisualCollapsedElementId = _cursor.getString(_cursorIndexOfVisualCollapsedElementId);
        final String _tmpVisualExpandedElementId;
        _tmpVisualExpandedElementId = _cursor.getString(_cursorIndexOfVisualExpandedElementId);
        final int _tmpCarouselIndex;
        _tmpCarouselIndex = _cursor.getInt(_cursorIndexOfCarouselIndex);
        final boolean _tmpIsVibration;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVibration);
        _tmpIsVibration = _tmp_2 != 0;
        final boolean _tmpIsSound;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSound);
        _tmpIsSound = _tmp_3 != 0;
        final boolean _tmpIsUpdatingExisting;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfUpdatingExisting);
        _tmpIsUpdatingExisting = _tmp_4 != 0;
        final ArrayList<Carousel> _tmpCarousel;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCarousel);
        _tmpCarousel = carouselConverter.fromJson(_tmp_5);
        final ArrayList<Grid> _tmpGrid;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfGrid);
        _tmpGrid = gridConverter.fromJson(_tmp_6);
        final ArrayList<ProductInfo> _tmpProductInfo;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfProductInfo);
        _tmpProductInfo = productInfoConverter.fromJson(_tmp_7);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final String _tmpCampaignUserToken;
        _tmpCampaignUserToken = _cursor.getString(_cursorIndexOfCampaignUserToken);
        final NotificationStatus _tmpNotificationStatus;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfNotificationStatus);
        // Although the query filters on 0, the status is still decoded through the converter for
        // each item.
        _tmpNotificationStatus = notificationStatusConverter.fromInt(_tmp_8);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final NotificationMode _tmpNotificationMode;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfNotificationMode);
        _tmpNotificationMode = notificationModeConverter.fromInt(_tmp_9);
        final boolean _tmpIsTest;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsTest);
        _tmpIsTest = _tmp_10 != 0;
        final String _tmpTransId;
        _tmpTransId = _cursor.getString(_cursorIndexOfTransId);
        final String _tmpUserTransId;
        _tmpUserTransId = _cursor.getString(_cursorIndexOfUserTransId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpShopId;
        _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
        final String _tmpNotifcenterBlastId;
        _tmpNotifcenterBlastId = _cursor.getString(_cursorIndexOfNotifcenterBlastId);
        final String _tmpWebhookParams;
        _tmpWebhookParams = _cursor.getString(_cursorIndexOfWebhookParams);
        final String _tmpNotificationProductType;
        _tmpNotificationProductType = _cursor.getString(_cursorIndexOfNotificationProductType);
        final boolean _tmpIsAmplification;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsAmplification);
        _tmpIsAmplification = _tmp_11 != 0;
        final String _tmpSesnId;
        _tmpSesnId = _cursor.getString(_cursorIndexOfSesnId);
        final Media _tmpMedia;
        // Media is rebuilt only when at least one media column is non-null, otherwise it stays
        // null.
        if (!(_cursor.isNull(_cursorIndexOfMediaFallbackUrl) && _cursor.isNull(_cursorIndexOfMediaHighQualityUrl) && _cursor.isNull(_cursorIndexOfMediaMediumQualityUrl) && _cursor.isNull(_cursorIndexOfMediaLowQualityUrl) && _cursor.isNull(_cursorIndexOfMediaDisplayUrl) && _cursor.isNull(_cursorIndexOfMediaId))) {
          String _fallbackUrl;
          _fallbackUrl = _cursor.getString(_cursorIndexOfMediaFallbackUrl);
          String _highQualityUrl;
          _highQualityUrl = _cursor.getString(_cursorIndexOfMediaHighQualityUrl);
          String _mediumQualityUrl;
          _mediumQualityUrl = _cursor.getString(_cursorIndexOfMediaMediumQualityUrl);
          String _lowQualityUrl;
          _lowQualityUrl = _cursor.getString(_cursorIndexOfMediaLowQualityUrl);
          String _displayUrl;
          _displayUrl = _cursor.getString(_cursorIndexOfMediaDisplayUrl);
          String _id;
          _id = _cursor.getString(_cursorIndexOfMediaId);
          _tmpMedia = new Media(_fallbackUrl, _highQualityUrl, _mediumQualityUrl, _lowQualityUrl, _displayUrl, _id);
        } else {
          _tmpMedia = null;
        }
        // Uses the same constructor argument order as the other two readers.
        _item = new BaseNotificationModel(_tmpNotificationId,_tmpElementId,_tmpCampaignId,_tmpPriority,_tmpTitle,_tmpDetailMessage,_tmpMessage,_tmpIcon,_tmpSoundFileName,_tmpTribeKey,_tmpMedia,_tmpAppLink,_tmpActionBtn,_tmpCustomValues,_tmpType,_tmpChannelName,_tmpPersist,_tmpVideoPush,_tmpSubText,_tmpVisualCollapsedImg,_tmpVisualExpandedImg,_tmpVisualCollapsedElementId,_tmpVisualExpandedElementId,_tmpCarouselIndex,_tmpIsVibration,_tmpIsSound,_tmpIsUpdatingExisting,_tmpCarousel,_tmpGrid,_tmpProductInfo,_tmpParentId,_tmpCampaignUserToken,_tmpNotificationStatus,_tmpStartTime,_tmpEndTime,_tmpNotificationMode,_tmpIsTest,_tmpTransId,_tmpUserTransId,_tmpUserId,_tmpShopId,_tmpNotifcenterBlastId,_tmpWebhookParams,_tmpNotificationProductType,_tmpIsAmplification,_tmpSesnId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when row building throws.
      _cursor.close();
      _statement.release();
    }
  }
}
