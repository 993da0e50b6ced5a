/*
 * Stores print-queue items in the QueueItem table through Room and rebuilds QueueItem objects from
 * its rows. RoomConverterUtil translates enums, dates and serialized metrics to and from column
 * values. Writes go through three entity adapters and one shared delete-all statement, all built
 * once in the constructor, and each write runs in its own transaction. Reads bind their arguments
 * into a pooled RoomSQLiteQuery and map every column by name, and they always close the cursor and
 * release the query in a finally block. The remaining public methods only wrap the superclass's
 * own implementation in a transaction, so the steps inside it commit or roll back together.
 */
package com.hp.impulse.sprocket.database.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulse.sprocket.util.RoomConverterUtil;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The abstract queries and writes of QueueItemDAO are implemented here directly. The superclass's
 * concrete methods are overridden only to wrap each call in beginTransaction,
 * setTransactionSuccessful and endTransaction.
 */
@SuppressWarnings("unchecked")
public final class QueueItemDAO_Impl extends QueueItemDAO {
  /**
   * The single database that every adapter, shared statement, transaction and cursor in this class
   * runs against. Writes and reads from different methods share its transaction state on the
   * calling thread.
   */
  private final RoomDatabase __db;

  /**
   * Binds the 23 QueueItem values into the insert statement. It is created once in the constructor
   * and reused for every call to insert.
   */
  private final EntityInsertionAdapter<QueueItem> __insertionAdapterOfQueueItem;

  /**
   * One converter instance shared by both write adapters and by every row-mapping block. Each
   * to... method used in bind must pair with the from... method used when reading, or values will
   * not survive a round trip through the table.
   */
  private final RoomConverterUtil __roomConverterUtil = new RoomConverterUtil();

  /**
   * Removes a row by primary key only, so no other property of the item passed to delete affects
   * which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<QueueItem> __deletionAdapterOfQueueItem;

  /**
   * Rewrites all 23 columns of the row whose id matches the item's id, using the object's current
   * values.
   */
  private final EntityDeletionOrUpdateAdapter<QueueItem> __updateAdapterOfQueueItem;

  /**
   * Keeps the compiled DELETE-all statement so repeated calls reuse it. Each acquire must be
   * matched by a release, as in deleteAllQueueItemSql.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQueueItemSql;

  /**
   * Builds the three adapters and the shared statement up front. The anonymous classes read
   * __roomConverterUtil, which is already set because field initializers run before the
   * constructor body.
   */
  public QueueItemDAO_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Each bind call fills placeholders 1 to 23 in exactly the column order written in
    // createQuery. Adding, removing or reordering a column means changing both the bind indexes
    // and the column list together.
    this.__insertionAdapterOfQueueItem = new EntityInsertionAdapter<QueueItem>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final QueueItem entity) {
        // The id fills placeholder 1, which createQuery wraps in nullif(?, 0). An id of 0
        // therefore reaches SQLite as NULL, which lets SQLite assign the row id when id is an
        // integer primary key. insertAndReturnId then returns that id.
        statement.bindLong(1, entity.getId());
        // Nullable strings are checked first and bound as SQL NULL rather than being passed to
        // bindString as null.
        if (entity.getImageFileUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImageFileUri());
        }
        statement.bindLong(3, entity.getCopies());
        // The embellishment data is serialized to a byte array. A null result from the converter
        // leaves column 4 as NULL rather than an empty blob.
        final byte[] _tmp = __roomConverterUtil.embellishmentsMetricsDataToByteArray(entity.getEmbellishmentsMetricsData());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, _tmp);
        }
        if (entity.getShareImageSourceApp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getShareImageSourceApp());
        }
        // position and copies are primitive ints, so they are always bound as numbers. Ordering
        // queries and the position-shifting updates below depend on this column.
        statement.bindLong(6, entity.getPosition());
        // The date is stored as a nullable Long timestamp. When the converter returns null, column
        // 7 is written as NULL, and fromTimestamp receives null again on read.
        final Long _tmp_1 = __roomConverterUtil.dateToTimestamp(entity.getAddedDate());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        // Status, queue type, camera source and device type are converted to ints with no null
        // check, so these columns always receive an integer from this adapter. Whatever number the
        // converter picks for each enum value is what the status filters in the queries below must
        // be given.
        statement.bindLong(8, __roomConverterUtil.itemStatusEnumToInt(entity.getItemStatusEnum()));
        if (entity.getQueueItemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getQueueItemId());
        }
        statement.bindLong(10, __roomConverterUtil.queueTypeEnumToInt(entity.getQueueItemType()));
        statement.bindLong(11, __roomConverterUtil.cameraSourceEnumToInt(entity.getCameraSource()));
        // The metrics list becomes a blob through the converter. A null result is bound as NULL so
        // that the reader's isNull check returns null to fromMetricsDataByteArray.
        final byte[] _tmp_2 = __roomConverterUtil.metricsDataListToByteArray(entity.getMetricsDataList());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindBlob(12, _tmp_2);
        }
        final int _tmp_3;
        // Booleans are stored as 1 or 0. Readers decode isRotated, isCollage and isTagged with !=
        // 0, and isVideo through the converter's fromInt.
        _tmp_3 = entity.isVideo() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        statement.bindLong(14, entity.getImageSourceId());
        final int _tmp_4;
        _tmp_4 = entity.isRotated() ? 1 : 0;
        statement.bindLong(15, _tmp_4);
        if (entity.getDeviceIdentifier() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDeviceIdentifier());
        }
        // deviceType is always bound as an integer here, so rows written by either adapter in this
        // class never hold NULL in that column.
        statement.bindLong(17, __roomConverterUtil.fromDeviceTypeEnumToInt(entity.getDeviceType()));
        // jobId and color are boxed Integers, so a null value is kept as SQL NULL instead of
        // becoming 0. The readers restore it as a null Integer.
        if (entity.getJobId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getJobId());
        }
        if (entity.getColor() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getColor());
        }
        final int _tmp_5;
        _tmp_5 = entity.isCollage() ? 1 : 0;
        statement.bindLong(20, _tmp_5);
        statement.bindLong(21, entity.getNumberPhotosCollage());
        final int _tmp_6;
        _tmp_6 = entity.getIsTagged() ? 1 : 0;
        statement.bindLong(22, _tmp_6);
        if (entity.getSocialMediaMetrics() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getSocialMediaMetrics());
        }
      }

      // With OR ABORT, a constraint conflict fails the statement with an exception. That exception
      // leaves insert before setTransactionSuccessful, so the surrounding transaction is rolled
      // back.
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `QueueItem` (`id`,`imageFileUri`,`copies`,`embellishmentsMetricsData`,`shareImageSourceApp`,`position`,`addedDate`,`itemStatusEnum`,`queueItemId`,`queueItemType`,`cameraSource`,`metricsDataList`,`isVideo`,`imageSourceId`,`isRotated`,`deviceIdentifier`,`deviceType`,`jobId`,`color`,`isCollage`,`numberPhotosCollage`,`isTagged`,`socialMediaMetrics`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds only placeholder 1 with the id, so the item passed to delete needs nothing more than a
    // correct id to remove its row.
    this.__deletionAdapterOfQueueItem = new EntityDeletionOrUpdateAdapter<QueueItem>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final QueueItem entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `QueueItem` WHERE `id` = ?";
      }
    };
    // Binds the same 23 values in the same order and with the same null handling as the insert
    // adapter, then binds the id once more at placeholder 24 for the WHERE clause.
    this.__updateAdapterOfQueueItem = new EntityDeletionOrUpdateAdapter<QueueItem>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final QueueItem entity) {
        // Placeholder 1 sets id to the same value that locates the row at placeholder 24, so the
        // key itself is never changed by an update.
        statement.bindLong(1, entity.getId());
        if (entity.getImageFileUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImageFileUri());
        }
        statement.bindLong(3, entity.getCopies());
        final byte[] _tmp = __roomConverterUtil.embellishmentsMetricsDataToByteArray(entity.getEmbellishmentsMetricsData());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindBlob(4, _tmp);
        }
        if (entity.getShareImageSourceApp() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getShareImageSourceApp());
        }
        statement.bindLong(6, entity.getPosition());
        final Long _tmp_1 = __roomConverterUtil.dateToTimestamp(entity.getAddedDate());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        // Every column is rewritten, including the status. Saving an object through update
        // therefore also overwrites any column that changed in the table since that object was
        // read.
        statement.bindLong(8, __roomConverterUtil.itemStatusEnumToInt(entity.getItemStatusEnum()));
        if (entity.getQueueItemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getQueueItemId());
        }
        statement.bindLong(10, __roomConverterUtil.queueTypeEnumToInt(entity.getQueueItemType()));
        statement.bindLong(11, __roomConverterUtil.cameraSourceEnumToInt(entity.getCameraSource()));
        final byte[] _tmp_2 = __roomConverterUtil.metricsDataListToByteArray(entity.getMetricsDataList());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindBlob(12, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = entity.isVideo() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        statement.bindLong(14, entity.getImageSourceId());
        final int _tmp_4;
        _tmp_4 = entity.isRotated() ? 1 : 0;
        statement.bindLong(15, _tmp_4);
        if (entity.getDeviceIdentifier() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDeviceIdentifier());
        }
        statement.bindLong(17, __roomConverterUtil.fromDeviceTypeEnumToInt(entity.getDeviceType()));
        if (entity.getJobId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getJobId());
        }
        if (entity.getColor() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getColor());
        }
        final int _tmp_5;
        _tmp_5 = entity.isCollage() ? 1 : 0;
        statement.bindLong(20, _tmp_5);
        statement.bindLong(21, entity.getNumberPhotosCollage());
        final int _tmp_6;
        _tmp_6 = entity.getIsTagged() ? 1 : 0;
        statement.bindLong(22, _tmp_6);
        if (entity.getSocialMediaMetrics() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getSocialMediaMetrics());
        }
        // Fills the WHERE id placeholder. If no row has this id, the UPDATE matches nothing and
        // raises no error.
        statement.bindLong(24, entity.getId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw, which skips setTransactionSuccessful in
        // update and rolls that transaction back.
        return "UPDATE OR ABORT `QueueItem` SET `id` = ?,`imageFileUri` = ?,`copies` = ?,`embellishmentsMetricsData` = ?,`shareImageSourceApp` = ?,`position` = ?,`addedDate` = ?,`itemStatusEnum` = ?,`queueItemId` = ?,`queueItemType` = ?,`cameraSource` = ?,`metricsDataList` = ?,`isVideo` = ?,`imageSourceId` = ?,`isRotated` = ?,`deviceIdentifier` = ?,`deviceType` = ?,`jobId` = ?,`color` = ?,`isCollage` = ?,`numberPhotosCollage` = ?,`isTagged` = ?,`socialMediaMetrics` = ? WHERE `id` = ?";
      }
    };
    // Room's SharedSQLiteStatement compiles this query once and hands the same statement back
    // while it is not in use by another caller.
    this.__preparedStmtOfDeleteAllQueueItemSql = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed whatever its status, device or
        // position.
        final String _query = "DELETE FROM QueueItem";
        return _query;
      }
    };
  }

  /**
   * Inserts one item in its own transaction and returns the row id given by insertAndReturnId.
   * Package-private, so it is reached through the superclass rather than by outside callers.
   */
  @Override
  long insert(final QueueItem queueItem) {
    // Room's guard that throws if this blocking call is made while a suspending transaction is in
    // progress. It is checked before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in the
      // finally block ends the transaction without committing.
      final long _result = __insertionAdapterOfQueueItem.insertAndReturnId(queueItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows whose id matched the item's id. A result of 0 means that no row had
   * that id.
   */
  @Override
  int delete(final QueueItem queueItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the id, runs the delete and returns the affected-row count, which is added to
      // _total starting from 0.
      _total += __deletionAdapterOfQueueItem.handle(queueItem);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the whole row inside a transaction. Unlike delete, it discards the affected-row
   * count, so a missing id goes unnoticed by the caller.
   */
  @Override
  public void update(final QueueItem queueItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfQueueItem.handle(queueItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass implementation inside one transaction. If that implementation calls this
   * class's read or write methods, their own begin and end calls nest inside this one, and an
   * exception from any of them skips setTransactionSuccessful here, so nothing commits.
   */
  @Override
  public QueueItem getFirstQueuedItem() {
    __db.beginTransaction();
    try {
      QueueItem _result = super.getFirstQueuedItem();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper around the superclass lookup for one device. The result, including null,
   * is returned unchanged. Unlike insert, this method has no assertNotSuspendingTransaction check
   * of its own.
   */
  @Override
  public QueueItem getFirstQueuedItemFromDevice(final SprocketDeviceType device) {
    __db.beginTransaction();
    try {
      QueueItem _result = super.getFirstQueuedItemFromDevice(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's insertQueueItem in a transaction and passes its long result straight
   * back. If the superclass computes a position and then inserts, both steps share this
   * transaction.
   */
  @Override
  public long insertQueueItem(final QueueItem queueItem) {
    __db.beginTransaction();
    try {
      long _result = super.insertQueueItem(queueItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper returning the superclass's int result unchanged. An exception from the
   * superclass ends the transaction without marking it successful.
   */
  @Override
  public int deleteQueueItem(final QueueItem queueItem) {
    __db.beginTransaction();
    try {
      int _result = super.deleteQueueItem(queueItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the superclass's position change in one transaction. If it combines a range shift such as
   * moveItemUpToPosition or moveItemDownToPosition with an update of the moved item, all of those
   * statements commit together or not at all.
   */
  @Override
  public void changeItemPosition(final QueueItem queueItem, final int oldPosition,
      final int newPosition) {
    __db.beginTransaction();
    try {
      super.changeItemPosition(queueItem, oldPosition, newPosition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's deleteAllQueuedItem in a transaction. This path is separate from
   * deleteAllQueueItemSql, which runs the unconditional DELETE directly.
   */
  @Override
  public void deleteAllQueuedItem() {
    __db.beginTransaction();
    try {
      super.deleteAllQueuedItem();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the superclass's status change inside a transaction, so any reads and writes it makes
   * for the item and the new status are committed as one unit.
   */
  @Override
  public void changeItemStatus(final QueueItem queueItem,
      final QueueItem.ItemStatusEnum newItemStatusEnum) {
    __db.beginTransaction();
    try {
      super.changeItemStatus(queueItem, newItemStatusEnum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the superclass's list unchanged after committing the surrounding transaction. The list
   * is built before endTransaction runs, so it reflects the database state inside the transaction.
   */
  @Override
  public List<QueueItem> getUnprintedQueuedItems() {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getUnprintedQueuedItems();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same wrapper pattern: begin, delegate, mark successful, end in finally. The returned list
   * comes from the superclass without copying or filtering.
   */
  @Override
  public List<QueueItem> getUnsentQueuedItems() {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getUnsentQueuedItems();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper for the superclass's single-item lookup. A null result is passed through
   * as is.
   */
  @Override
  public QueueItem getFirstUnsentItem() {
    __db.beginTransaction();
    try {
      QueueItem _result = super.getFirstUnsentItem();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's full-list query in a transaction and returns its result directly.
   */
  @Override
  public List<QueueItem> getAllQueuedItems() {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getAllQueuedItems();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper. Any ordering or filtering of the returned items is decided by the
   * superclass, not here.
   */
  @Override
  public List<QueueItem> getLastPrintedQueueItems() {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getLastPrintedQueueItems();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delegates with the device argument unchanged and returns the superclass's list after the
   * transaction commits.
   */
  @Override
  public List<QueueItem> getLastPrintedQueueItemsFromDevice(final SprocketDeviceType device) {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getLastPrintedQueueItemsFromDevice(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass's status query in a transaction. The enum argument is passed through, and
   * any conversion to ints happens in the superclass.
   */
  @Override
  public List<QueueItem> getItemsWithStatus(final QueueItem.ItemStatusEnum status) {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getItemsWithStatus(status);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Transaction wrapper for the per-device single-item lookup. The device argument is handed
   * through untouched.
   */
  @Override
  public QueueItem getFirstUnsentItemFromDevice(final SprocketDeviceType device) {
    __db.beginTransaction();
    try {
      QueueItem _result = super.getFirstUnsentItemFromDevice(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the superclass's per-device list inside a transaction. An exception leaves the
   * transaction uncommitted and propagates to the caller.
   */
  @Override
  public List<QueueItem> getUnsentQueuedItemsFromDevice(final SprocketDeviceType device) {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getUnsentQueuedItemsFromDevice(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delegates with both arguments in their original order and returns the superclass's list once
   * the transaction has been marked successful.
   */
  @Override
  public List<QueueItem> getItemsWithStatusFromDevice(
      final QueueItem.ItemStatusEnum itemStatusEnum, final SprocketDeviceType deviceTypeEnum) {
    __db.beginTransaction();
    try {
      List<QueueItem> _result = super.getItemsWithStatusFromDevice(itemStatusEnum, deviceTypeEnum);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row with the shared statement. The statement is acquired before the transaction
   * and released in the outer finally block, so it returns to the SharedSQLiteStatement even when
   * beginTransaction or the delete throws.
   */
  @Override
  public void deleteAllQueueItemSql() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQueueItemSql.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the removed-row count, which this void method discards.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllQueueItemSql.release(_stmt);
    }
  }

  /**
   * Looks up one row by id and returns null when none matches. LIMIT 1 stops after the first hit.
   */
  @Override
  public QueueItem getQueueItem(final long queueId) {
    final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.id = ? LIMIT 1";
    // Takes a pooled query with one argument slot. The finally block's release returns it to the
    // pool, so it must not be used after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queueId);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query opens the cursor directly. The false flag skips copying it into memory, and the
    // null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name, so the column order produced by SELECT * does not
      // matter. getColumnIndexOrThrow throws if any named column is missing, and the finally block
      // still closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final QueueItem _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        // Non-null integer columns are read with getInt and no isNull check. This matches the
        // primitive values that both adapters always bind for them.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        // Nullable text and blob columns are tested with isNull first, so SQL NULL becomes Java
        // null rather than whatever the getter would return.
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        // The blob, which may be null, goes to the converter that reverses
        // embellishmentsMetricsDataToByteArray. A null blob reaches it unchanged.
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        // A NULL timestamp is passed to fromTimestamp as a null Long, the reverse of
        // dateToTimestamp in bind.
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        // Enum columns hold ints, so each one is turned back into its enum by the converter method
        // that pairs with the one used in bind.
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        // isVideo is the only boolean decoded through the converter's fromInt. The others use != 0
        // directly, so any nonzero value reads as true for them.
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        // The constructor takes 19 values in its own order, which differs from column order; for
        // example, cameraSource comes before queueItemId. isRotated, jobId, color and
        // socialMediaMetrics are not constructor arguments and are set through setters afterwards.
        _result = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _result.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        // jobId is nullable, so a NULL column becomes a null Integer rather than 0, matching how
        // bind stored it.
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _result.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _result.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _result.setSocialMediaMetrics(_tmpSocialMediaMetrics);
      } else {
        // Empty result: no row has this id, so the caller receives null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released. Both run even when mapping throws, for
      // example on a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose jobId equals jobID. There is no ORDER BY, so the order is whatever
   * SQLite yields. The result is an empty list, never null, when nothing matches.
   */
  @Override
  public List<QueueItem> getQueueItemByJobID(final int jobID) {
    // Rows with a NULL jobId never match, because comparing NULL with = is never true in SQL.
    final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.jobId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, jobID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      // The list is presized to the cursor's row count, so adding items does not need to grow it.
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      // A fresh cursor sits before the first row, so each pass of moveToNext maps exactly one row,
      // and the loop ends after the last.
      while(_cursor.moveToNext()) {
        final QueueItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        // Each row yields a new QueueItem. The four setter-only fields are filled in before the
        // item is added to the list.
        _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters by job id and by one status value. IN with a single placeholder works like =, so a row
   * matches only when its stored status int equals status exactly.
   */
  @Override
  public List<QueueItem> getQueueItemByJobIDAndStatus(final int jobID, final int status) {
    final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.jobId = ? AND QueueItem.itemStatusEnum IN (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, jobID);
    // Placeholder indexes follow the query text: 1 for jobID, then 2 for status.
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      // An empty list is returned when no row has both the job id and the status.
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        // This field mapping is repeated in every reader in this class. A change to QueueItem's
        // constructor or columns must be applied to each copy.
        _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the SQL at call time because the IN list needs one placeholder per status value. For
   * example, {1, 3} produces IN (?,?), with 1 bound at index 1 and 3 at index 2.
   */
  @Override
  public int getLastQueuedItemPosition(final int[] enqueuedStatusEnum) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT max( QueueItem.position )");
    _stringBuilder.append("FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
    // A null array still gets one placeholder, bound to NULL below. IN (NULL) matches no row, so a
    // null argument finds nothing.
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count. The 0 + shows that no fixed arguments come
    // before the IN list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (enqueuedStatusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // With no matching rows, max() still returns a single row holding NULL. That value is read
      // with getInt and no isNull check, rather than through the else branch.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the matching item with the smallest position, or null when no row has any of the
   * statuses. Ties on position are resolved in whatever order SQLite returns them.
   */
  @Override
  QueueItem getFirstQueuedItem(final int[] enqueuedStatusEnum) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // ORDER BY position ASC with LIMIT 1 picks the head of the queue among the listed statuses.
    _stringBuilder.append(") ORDER BY QueueItem.position ASC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding mirrors the placeholder count: one NULL for a null array, otherwise one value per
    // element starting at index 1.
    if (enqueuedStatusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final QueueItem _result;
      // Only the first row of the ordered result is mapped. With LIMIT 1 there is at most one.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _result = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _result.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _result.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _result.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _result.setSocialMediaMetrics(_tmpSocialMediaMetrics);
      } else {
        // No row has any of the given statuses, so the caller gets null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Picks the lowest-position item that has one of the statuses, belongs to deviceTypeID and is
   * not of queue type queueTypeID.
   */
  @Override
  QueueItem getFirstQueuedItemFromDevice(final int[] enqueuedStatusEnum,
      final int deviceTypeID, final int queueTypeID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The device and queue-type conditions are appended after the IN list, so their placeholders
    // come last. Rows whose deviceType or queueItemType is NULL fail these comparisons and are
    // left out.
    _stringBuilder.append(") AND (QueueItem.deviceType = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("AND (QueueItem.queueItemType != ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("ORDER BY QueueItem.position ASC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // Worked example: with three statuses the count is 1 + 3 + 1 = 5. The statuses take indexes 1
    // to 3, deviceTypeID takes 4 and queueTypeID takes 5.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (enqueuedStatusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    // Indexes are computed from _inputSize rather than from the loop counter. A null array, which
    // binds only index 1, still puts deviceTypeID at 2 and queueTypeID at 3.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, deviceTypeID);
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, queueTypeID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final QueueItem _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _result = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _result.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _result.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _result.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _result.setSocialMediaMetrics(_tmpSocialMediaMetrics);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows that have any of the statuses. count(*) always returns one row, so the else
   * branch only covers an unexpected empty cursor and yields 0.
   */
  @Override
  public int getCount(final int[] statusEnum) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
    // A null array produces IN (NULL), which matches nothing, so the count is 0.
    final int _inputSize = (statusEnum == null) ? 1 : statusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (statusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : statusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The device placeholder comes before the IN list here, the reverse of
   * getFirstQueuedItemFromDevice. Binding therefore starts with deviceID at index 1 and puts the
   * statuses from index 2.
   */
  @Override
  public int getCountWithDevice(final int[] statusEnum, final int deviceID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) FROM QueueItem WHERE (QueueItem.deviceType = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("AND QueueItem.itemStatusEnum IN (");
    final int _inputSize = (statusEnum == null) ? 1 : statusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // For two statuses the statement takes 1 + 2 = 3 arguments: deviceID at 1 and the statuses at
    // 2 and 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceID);
    _argIndex = 1 + 1;
    if (statusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : statusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows with one status, ordered by position. The query text is fixed because it
   * needs exactly one placeholder.
   */
  @Override
  List<QueueItem> getAllItems(final int enqueuedStatusEnum) {
    final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (?) ORDER BY QueueItem.position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, enqueuedStatusEnum);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      // Empty, not null, when no row has that status. Otherwise the items appear in ascending
      // position order.
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Multi-status version. Rows with different statuses are merged into one list sorted by
   * position.
   */
  @Override
  public List<QueueItem> getAllItems(final int[] enqueuedStatusEnum) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (");
    // As in the other IN queries, a null array becomes a single NULL placeholder that matches no
    // row.
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY QueueItem.position ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (enqueuedStatusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item_1;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _item_1 = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item_1.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item_1.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item_1.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item_1.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the whole table by position with no filter, so acquire is asked for zero argument
   * slots and nothing is bound.
   */
  @Override
  List<QueueItem> getAllItems() {
    final String _sql = "SELECT * FROM QueueItem ORDER BY QueueItem.position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      // The size of the whole table sets the list's initial capacity, and one QueueItem is built
      // for each row.
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the items with one status for one device, by position. The status is bound at index 1
   * and deviceTypeID at 2, in the order they appear in the query text.
   */
  @Override
  List<QueueItem> getAllItemsFromDevice(final int enqueuedStatusEnum, final int deviceTypeID) {
    final String _sql = "SELECT * FROM QueueItem WHERE QueueItem.itemStatusEnum IN (?) AND (QueueItem.deviceType = ?)ORDER BY QueueItem.position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, enqueuedStatusEnum);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deviceTypeID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The device condition comes first and the IN list follows, the same binding layout as
   * getCountWithDevice. Full rows are returned ordered by position.
   */
  @Override
  public List<QueueItem> getAllItemsFromDevice(final int[] enqueuedStatusEnum,
      final int deviceTypeID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM QueueItem WHERE (QueueItem.deviceType = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("AND QueueItem.itemStatusEnum IN (");
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")ORDER BY QueueItem.position ASC");
    final String _sql = _stringBuilder.toString();
    // For three statuses: 1 + 3 = 4 arguments, with deviceTypeID at 1 and the statuses at 2 to 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceTypeID);
    _argIndex = 1 + 1;
    if (enqueuedStatusEnum == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _statement.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item_1;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _item_1 = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item_1.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item_1.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item_1.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item_1.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the rows that have no device type. Neither adapter in this class writes NULL to
   * deviceType, so any matches come from rows stored by other means.
   */
  @Override
  public List<QueueItem> getAllItemsWithNullDevice() {
    final String _sql = "SELECT * FROM QueueItem WHERE (QueueItem.deviceType is NULL)ORDER BY QueueItem.position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageFileUri");
      final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
      final int _cursorIndexOfEmbellishmentsMetricsData = CursorUtil.getColumnIndexOrThrow(_cursor, "embellishmentsMetricsData");
      final int _cursorIndexOfShareImageSourceApp = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageSourceApp");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addedDate");
      final int _cursorIndexOfItemStatusEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "itemStatusEnum");
      final int _cursorIndexOfQueueItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemId");
      final int _cursorIndexOfQueueItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "queueItemType");
      final int _cursorIndexOfCameraSource = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraSource");
      final int _cursorIndexOfMetricsDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "metricsDataList");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
      final int _cursorIndexOfImageSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSourceId");
      final int _cursorIndexOfIsRotated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRotated");
      final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceIdentifier");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIsCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollage");
      final int _cursorIndexOfNumberPhotosCollage = CursorUtil.getColumnIndexOrThrow(_cursor, "numberPhotosCollage");
      final int _cursorIndexOfIsTagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isTagged");
      final int _cursorIndexOfSocialMediaMetrics = CursorUtil.getColumnIndexOrThrow(_cursor, "socialMediaMetrics");
      final List<QueueItem> _result = new ArrayList<QueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueueItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImageFileUri;
        if (_cursor.isNull(_cursorIndexOfImageFileUri)) {
          _tmpImageFileUri = null;
        } else {
          _tmpImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
        }
        final int _tmpCopies;
        _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfEmbellishmentsMetricsData)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfEmbellishmentsMetricsData);
        }
        final EmbellishmentsMetricsData _tmpEmbellishmentsMetricsData = __roomConverterUtil.fromEmbellishmentsMetricsDataByteArray(_tmp);
        final String _tmpShareImageSourceApp;
        if (_cursor.isNull(_cursorIndexOfShareImageSourceApp)) {
          _tmpShareImageSourceApp = null;
        } else {
          _tmpShareImageSourceApp = _cursor.getString(_cursorIndexOfShareImageSourceApp);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final Date _tmpAddedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAddedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAddedDate);
        }
        _tmpAddedDate = __roomConverterUtil.fromTimestamp(_tmp_1);
        final QueueItem.ItemStatusEnum _tmpItemStatusEnum;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfItemStatusEnum);
        _tmpItemStatusEnum = __roomConverterUtil.fromItemStatusValue(_tmp_2);
        final String _tmpQueueItemId;
        if (_cursor.isNull(_cursorIndexOfQueueItemId)) {
          _tmpQueueItemId = null;
        } else {
          _tmpQueueItemId = _cursor.getString(_cursorIndexOfQueueItemId);
        }
        final QueueItem.QueueItemType _tmpQueueItemType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQueueItemType);
        _tmpQueueItemType = __roomConverterUtil.fromQueueItemTypeValue(_tmp_3);
        final CameraSource _tmpCameraSource;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCameraSource);
        _tmpCameraSource = __roomConverterUtil.fromCameraSourceValue(_tmp_4);
        final byte[] _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMetricsDataList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getBlob(_cursorIndexOfMetricsDataList);
        }
        final List<MetricsData> _tmpMetricsDataList = __roomConverterUtil.fromMetricsDataByteArray(_tmp_5);
        final boolean _tmpIsVideo;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = __roomConverterUtil.fromInt(_tmp_6);
        final int _tmpImageSourceId;
        _tmpImageSourceId = _cursor.getInt(_cursorIndexOfImageSourceId);
        final String _tmpDeviceIdentifier;
        if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
          _tmpDeviceIdentifier = null;
        } else {
          _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
        }
        final SprocketDeviceType _tmpDeviceType;
        final int _tmp_7;
        // As in the other readers, deviceType is read with getInt and no isNull check before it
        // goes to fromIntToDeviceTypeEnum.
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeviceType);
        _tmpDeviceType = __roomConverterUtil.fromIntToDeviceTypeEnum(_tmp_7);
        final boolean _tmpIsCollage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfIsCollage);
        _tmpIsCollage = _tmp_8 != 0;
        final int _tmpNumberPhotosCollage;
        _tmpNumberPhotosCollage = _cursor.getInt(_cursorIndexOfNumberPhotosCollage);
        final boolean _tmpIsTagged;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTagged);
        _tmpIsTagged = _tmp_9 != 0;
        _item = new QueueItem(_tmpId,_tmpImageFileUri,_tmpCopies,_tmpEmbellishmentsMetricsData,_tmpCameraSource,_tmpQueueItemId,_tmpQueueItemType,_tmpShareImageSourceApp,_tmpMetricsDataList,_tmpPosition,_tmpItemStatusEnum,_tmpAddedDate,_tmpIsVideo,_tmpImageSourceId,_tmpDeviceIdentifier,_tmpDeviceType,_tmpIsCollage,_tmpNumberPhotosCollage,_tmpIsTagged);
        final boolean _tmpIsRotated;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsRotated);
        _tmpIsRotated = _tmp_10 != 0;
        _item.setRotated(_tmpIsRotated);
        final Integer _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _tmpJobId = null;
        } else {
          _tmpJobId = _cursor.getInt(_cursorIndexOfJobId);
        }
        _item.setJobId(_tmpJobId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final String _tmpSocialMediaMetrics;
        if (_cursor.isNull(_cursorIndexOfSocialMediaMetrics)) {
          _tmpSocialMediaMetrics = null;
        } else {
          _tmpSocialMediaMetrics = _cursor.getString(_cursorIndexOfSocialMediaMetrics);
        }
        _item.setSocialMediaMetrics(_tmpSocialMediaMetrics);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows whose imageFileUri equals pathFile exactly. A null path is bound as NULL, and
   * = NULL is never true, so it yields 0.
   */
  @Override
  public int numberOfItemUsingImageFile(final String pathFile) {
    final String _sql = "SELECT count(*) FROM QueueItem WHERE QueueItem.imageFileUri = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pathFile == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pathFile);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns exactly one row, so the first column holds the count.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Closes the gap left by an item: every item with one of the statuses and a greater position
   * moves down by one. For example, positions 1, 3, 4, 5 after the item at 2 has left become 1, 2,
   * 3, 4.
   */
  @Override
  public void decrementAllItemsPosition(final int position, final int[] enqueuedStatusEnum) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE QueueItem SET  position = position - 1 WHERE position > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND itemStatusEnum IN (");
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // compileStatement builds a new statement on each call instead of a shared one, because the
    // placeholder count changes with the array length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    // position sits at index 1 because it comes before the IN list in the SQL, so the statuses
    // start at index 2.
    _argIndex = 1 + 1;
    if (enqueuedStatusEnum == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _stmt.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    // The statement is compiled and bound before the transaction begins. Only its execution runs
    // inside the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Makes room when an item moves to a later position: items between the old and new slots move
   * down by one. For example, oldPosition 2 and newPosition 5 turn positions 3, 4, 5 into 2, 3, 4,
   * leaving 5 free.
   */
  @Override
  public void moveItemUpToPosition(final int oldPosition, final int newPosition,
      final int[] enqueuedStatusEnum) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE QueueItem SET position = position - 1 WHERE itemStatusEnum IN (");
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // BETWEEN is inclusive and starts at oldPosition + 1, so the item at oldPosition is not
    // shifted. If newPosition is not greater than oldPosition, the range is empty and nothing
    // changes.
    _stringBuilder.append("AND position BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" + 1 AND ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (enqueuedStatusEnum == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _stmt.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    // The statuses fill indexes 1 to n. oldPosition and newPosition then take n+1 and n+2, in the
    // order they appear in the BETWEEN clause.
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, oldPosition);
    _argIndex = 1 + _inputSize + 1;
    _stmt.bindLong(_argIndex, newPosition);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Makes room when an item moves to an earlier position: items from the new slot up to the old
   * one move up by one. For example, oldPosition 5 and newPosition 2 turn 2, 3, 4 into 3, 4, 5.
   * Because BETWEEN includes both ends, a row still at 5 with a listed status becomes 6 as well.
   */
  @Override
  public void moveItemDownToPosition(final int oldPosition, final int newPosition,
      final int[] enqueuedStatusEnum) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE QueueItem SET position = position + 1 WHERE itemStatusEnum IN (");
    final int _inputSize = (enqueuedStatusEnum == null) ? 1 : enqueuedStatusEnum.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("AND position BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    // Compiled per call for the same reason as moveItemUpToPosition: the length of the IN list
    // decides how many placeholders there are.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (enqueuedStatusEnum == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (int _item : enqueuedStatusEnum) {
        _stmt.bindLong(_argIndex, _item);
        _argIndex++;
      }
    }
    // The range runs from the target position up to the original one.
    _argIndex = 1 + _inputSize;
    // If newPosition is greater than oldPosition, the BETWEEN range is empty and no row moves.
    _stmt.bindLong(_argIndex, newPosition);
    _argIndex = 1 + _inputSize + 1;
    _stmt.bindLong(_argIndex, oldPosition);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list, so Room has no provided type converters to hand to this class. The
   * RoomConverterUtil field is created here with new instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
