/*
 * Supplies what Room needs to open QueueDatabase: an open helper whose callback creates, drops,
 * opens and validates the single QueueItem table, an invalidation tracker over that table, and a
 * lazily built QueueItemDAO_Impl. Room calls createOpenHelper and createInvalidationTracker while
 * it initialises the database. The first real access then runs createAllTables or a migration,
 * then onValidateSchema, then onOpen. The identity hash, the CREATE TABLE text and the column map
 * in onValidateSchema describe one schema and must change together.
 */
package com.hp.impulse.sprocket.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.hp.impulse.sprocket.database.DAO.QueueItemDAO;
import com.hp.impulse.sprocket.database.DAO.QueueItemDAO_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of QueueDatabase, in the form room-compiler writes it (written by hand: the build
 * runs no annotation processor). The schema below must match the entities and their DAO _Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QueueDatabase_Impl extends QueueDatabase {
  // Cached DAO; volatile so the unlocked fast path in queueItemDAO only ever sees a fully built
  // object.
  private volatile QueueItemDAO _queueItemDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate version 1 must equal the version in QueueDatabase's @Database annotation.
    // RoomOpenHelper compares it with the version stored in the SQLite file to choose between
    // creating the table, migrating it or, with the destructive fallback, dropping and recreating
    // it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags here must agree with onValidateSchema and with
        // the bindings in QueueItemDAO_Impl. Because id uses AUTOINCREMENT, SQLite never reuses
        // the id of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `QueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageFileUri` TEXT, `copies` INTEGER NOT NULL, `embellishmentsMetricsData` BLOB, `shareImageSourceApp` TEXT, `position` INTEGER NOT NULL, `addedDate` INTEGER, `itemStatusEnum` INTEGER NOT NULL, `queueItemId` TEXT, `queueItemType` INTEGER NOT NULL, `cameraSource` INTEGER NOT NULL, `metricsDataList` BLOB, `isVideo` INTEGER NOT NULL, `imageSourceId` INTEGER NOT NULL, `isRotated` INTEGER NOT NULL, `deviceIdentifier` TEXT, `deviceType` INTEGER NOT NULL, `jobId` INTEGER, `color` INTEGER, `isCollage` INTEGER NOT NULL, `numberPhotosCollage` INTEGER NOT NULL, `isTagged` INTEGER NOT NULL, `socialMediaMetrics` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash. On later opens, RoomOpenHelper compares the stored
        // value with the two hash strings passed after this delegate and refuses to open the
        // database if they differ.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72767149494f10504c99693387a5d7aa')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only during a destructive migration. createAllTables then rebuilds an empty table,
        // and registered callbacks are told through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `QueueItem`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection on RoomDatabase and prepares the invalidation tracker on it
        // before any user onOpen callback runs, so those callbacks already see a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's standard step before a migration: it clears FTS sync triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of QueueItem. Each Column gives the name, SQL type, NOT NULL flag and
        // primary-key position (1 for id, 0 for every other column). A new column must be added
        // here, in the CREATE TABLE text and in the DAO, or validation fails on the next open.
        final HashMap<String, TableInfo.Column> _columnsQueueItem = new HashMap<String, TableInfo.Column>(23);
        _columnsQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("imageFileUri", new TableInfo.Column("imageFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("copies", new TableInfo.Column("copies", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("embellishmentsMetricsData", new TableInfo.Column("embellishmentsMetricsData", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("shareImageSourceApp", new TableInfo.Column("shareImageSourceApp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("addedDate", new TableInfo.Column("addedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("itemStatusEnum", new TableInfo.Column("itemStatusEnum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("queueItemId", new TableInfo.Column("queueItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("queueItemType", new TableInfo.Column("queueItemType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("cameraSource", new TableInfo.Column("cameraSource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("metricsDataList", new TableInfo.Column("metricsDataList", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("imageSourceId", new TableInfo.Column("imageSourceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isRotated", new TableInfo.Column("isRotated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("deviceIdentifier", new TableInfo.Column("deviceIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("jobId", new TableInfo.Column("jobId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isCollage", new TableInfo.Column("isCollage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("numberPhotosCollage", new TableInfo.Column("numberPhotosCollage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("isTagged", new TableInfo.Column("isTagged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueueItem.put("socialMediaMetrics", new TableInfo.Column("socialMediaMetrics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The table has no foreign keys or indices, so both sets stay empty; TableInfo.equals
        // compares these sets too.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueueItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueueItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQueueItem = new TableInfo("QueueItem", _columnsQueueItem, _foreignKeysQueueItem, _indicesQueueItem);
        // Reads the live table from the database file, so the comparison catches any column whose
        // name, type, nullability or key position has drifted.
        final TableInfo _existingQueueItem = TableInfo.read(db, "QueueItem");
        if (!_infoQueueItem.equals(_existingQueueItem)) {
          // A false result makes RoomOpenHelper throw with this Expected/Found text, which shows
          // exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "QueueItem(com.hp.impulse.sprocket.model.QueueItem).\n"
              + " Expected:\n" + _infoQueueItem + "\n"
              + " Found:\n" + _existingQueueItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "72767149494f10504c99693387a5d7aa", "72767149494f10504c99693387a5d7aa");
    // config.name is queue_db from QueueDatabase. The open helper factory configured in the
    // builder wraps the callback above in the actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // QueueItem is the only observed table, so only writes to it notify Room observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QueueItem");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a transaction. endTransaction sits in finally so the connection
      // does not stay inside the transaction after a failure.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QueueItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flushes the write-ahead log into the main file so VACUUM can shrink it. VACUUM is skipped
      // while an outer transaction is still open, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // When the database is initialised, Room checks that every converter class a DAO lists was
    // supplied; QueueItemDAO_Impl reports its own list.
    _typeConvertersMap.put(QueueItemDAO.class, QueueItemDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the migration list below are both empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  QueueItemDAO queueItemDAO() {
    // Returns without locking once the DAO exists. The second check inside synchronized keeps two
    // racing first calls from creating two DAO instances.
    if (_queueItemDAO != null) {
      return _queueItemDAO;
    } else {
      synchronized(this) {
        if(_queueItemDAO == null) {
          _queueItemDAO = new QueueItemDAO_Impl(this);
        }
        return _queueItemDAO;
      }
    }
  }
}
