/*
 * Concrete Room database for PayloadDatabase: it creates, validates and clears the single payload
 * table and hands out one shared PayloadDao_Impl. createOpenHelper wires a RoomOpenHelper delegate
 * whose callbacks Room invokes when the file is created, opened or migrated. onOpen stores the
 * open database and starts invalidation tracking, which createInvalidationTracker sets to watch
 * the payload table. The columns in createAllTables, the TableInfo built in onValidateSchema and
 * the identity hash must all agree, or opening fails validation.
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
import com.hp.impulse.sprocket.database.dao.PayloadDao;
import com.hp.impulse.sprocket.database.dao.PayloadDao_Impl;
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
 * Room's implementation of PayloadDatabase, in the form room-compiler writes it (written by hand: the build
 * runs no annotation processor). The schema below must match the entities and their DAO _Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PayloadDatabase_Impl extends PayloadDatabase {
  // Volatile so that the double-checked creation in getDao publishes a fully built DAO to other
  // threads.
  private volatile PayloadDao _payloadDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate version 1 is the schema version; the same identity hash is passed as both the
    // current and the legacy hash and must match the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `payload` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `at` TEXT, `resource` TEXT, `dpi` INTEGER NOT NULL, `wpi` INTEGER NOT NULL, `strength` INTEGER NOT NULL, `payloadId` TEXT, `dmLicenseData` TEXT, `issuedTo` TEXT, `issuedOn` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash that Room checks on each later open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26f77909a5c10a770ee580a688373055')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Reached on destructive migration, so registered callbacks are told only after the table
        // is gone.
        db.execSQL("DROP TABLE IF EXISTS `payload`");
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
        // Saved before the callbacks run so that they and the invalidation tracker see an open
        // database.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of the payload table; the TableInfo.Column arguments are name, affinity,
        // not-null flag, primary key position (1 for uid, 0 elsewhere) and default value.
        final HashMap<String, TableInfo.Column> _columnsPayload = new HashMap<String, TableInfo.Column>(10);
        _columnsPayload.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("at", new TableInfo.Column("at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("resource", new TableInfo.Column("resource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("dpi", new TableInfo.Column("dpi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("wpi", new TableInfo.Column("wpi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("strength", new TableInfo.Column("strength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("payloadId", new TableInfo.Column("payloadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("dmLicenseData", new TableInfo.Column("dmLicenseData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("issuedTo", new TableInfo.Column("issuedTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayload.put("issuedOn", new TableInfo.Column("issuedOn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayload = new TableInfo("payload", _columnsPayload, _foreignKeysPayload, _indicesPayload);
        final TableInfo _existingPayload = TableInfo.read(db, "payload");
        // Any difference in columns, foreign keys or indices from what TableInfo.read finds on
        // disk fails validation, and the message lists both shapes.
        if (!_infoPayload.equals(_existingPayload)) {
          return new RoomOpenHelper.ValidationResult(false, "payload(com.hp.impulse.sprocket.model.PayloadEntity).\n"
              + " Expected:\n" + _infoPayload + "\n"
              + " Found:\n" + _existingPayload);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "26f77909a5c10a770ee580a688373055", "26f77909a5c10a770ee580a688373055");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the payload table is observed; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "payload");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unlike the DAO calls that the builder allows there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `payload`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL is checkpointed and the file vacuumed; VACUUM is
      // skipped while an outer transaction is still open because SQLite cannot vacuum inside one.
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
    // The type converters that PayloadDao_Impl reports it needs are keyed by the DAO interface, so
    // Room can check them against the converters given to the builder.
    _typeConvertersMap.put(PayloadDao.class, PayloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are defined, so both the spec set and the migration list are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: the unsynchronized read serves the common case, and the locked
  // re-check makes sure only one PayloadDao_Impl is created.
  @Override
  PayloadDao getDao() {
    if (_payloadDao != null) {
      return _payloadDao;
    } else {
      synchronized(this) {
        if(_payloadDao == null) {
          _payloadDao = new PayloadDao_Impl(this);
        }
        return _payloadDao;
      }
    }
  }
}
