/*
 * Supplies what Room needs to open AppDatabase: an open helper whose callback creates, drops,
 * opens and validates the printerdetails table, an invalidation tracker over that table, and a
 * lazily created PrinterSaveDao_Impl. Room builds the helper and the tracker when AppDatabase is
 * initialised. The first connection then creates or migrates the table, checks its shape in
 * onValidateSchema, and finishes in onOpen. The CREATE TABLE text, the column map and the identity
 * hash describe one schema and have to change together.
 */
package com.hp.impulse.sprocket.database.hpdatabase;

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
import com.hp.impulse.sprocket.database.DAO.PrinterSaveDao;
import com.hp.impulse.sprocket.database.DAO.PrinterSaveDao_Impl;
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
 * Room's implementation of AppDatabase, in the form room-compiler writes it (written by hand: the build
 * runs no annotation processor). The schema below must match the entities and their DAO _Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO; volatile so the unlocked read in printerSave never returns a half-built object.
  private volatile PrinterSaveDao _printerSave;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares this version 1 with the version stored in the SQLite file to decide
    // between creating, migrating or dropping the table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column except id and the two NOT NULL integers may hold NULL; these flags must
        // match the true and false entries in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `printerdetails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `address` TEXT, `ssid` TEXT, `name` TEXT, `bleName` TEXT, `mac` TEXT, `sn` TEXT, `connectedStatus` TEXT, `printerStatus` TEXT, `battery` TEXT, `fwVersion` TEXT, `printerType` TEXT, `ipAddress` TEXT, `isFirmwareUpdating` INTEGER NOT NULL, `printerErrorCode` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored here is checked on every later open against the two strings
        // passed after the delegate; if they differ, the database does not open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4c0925a701dbed3fa9441f2d0ec8585')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Reached only on a destructive migration, so the saved printer rows are lost. Registered
        // callbacks are told through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `printerdetails`");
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
        // Keeps the connection on RoomDatabase and readies the invalidation tracker before user
        // onOpen callbacks run.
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
        // Clears Room's FTS sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected table: 15 columns. In each entry the boolean is the NOT NULL flag and the
        // number is the primary-key position, which is 1 only for id. Example: adding a TEXT
        // column to CREATE TABLE without adding it here makes the comparison below fail on the
        // next open.
        final HashMap<String, TableInfo.Column> _columnsPrinterdetails = new HashMap<String, TableInfo.Column>(15);
        _columnsPrinterdetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("bleName", new TableInfo.Column("bleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("connectedStatus", new TableInfo.Column("connectedStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("printerStatus", new TableInfo.Column("printerStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("battery", new TableInfo.Column("battery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("fwVersion", new TableInfo.Column("fwVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("printerType", new TableInfo.Column("printerType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("isFirmwareUpdating", new TableInfo.Column("isFirmwareUpdating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrinterdetails.put("printerErrorCode", new TableInfo.Column("printerErrorCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinterdetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrinterdetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrinterdetails = new TableInfo("printerdetails", _columnsPrinterdetails, _foreignKeysPrinterdetails, _indicesPrinterdetails);
        // Reads what the file actually contains. Comparing whole TableInfo objects catches a
        // changed column type, nullability, key, foreign key or index.
        final TableInfo _existingPrinterdetails = TableInfo.read(db, "printerdetails");
        if (!_infoPrinterdetails.equals(_existingPrinterdetails)) {
          // RoomOpenHelper turns a false result into an exception carrying this Expected/Found
          // text.
          return new RoomOpenHelper.ValidationResult(false, "printerdetails(com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails).\n"
              + " Expected:\n" + _infoPrinterdetails + "\n"
              + " Found:\n" + _existingPrinterdetails);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b4c0925a701dbed3fa9441f2d0ec8585", "b4c0925a701dbed3fa9441f2d0ec8585");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // printerdetails is the only table observers can track.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "printerdetails");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is wrapped in a transaction whose end sits in finally, so a failed delete still
      // leaves the connection outside any transaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `printerdetails`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the database file. VACUUM then reclaims the
      // space, but only when no enclosing transaction remains, because SQLite forbids VACUUM
      // inside one.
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
    // Lets Room confirm, when the database starts, that any converters PrinterSaveDao_Impl
    // declares were provided.
    _typeConvertersMap.put(PrinterSaveDao.class, PrinterSaveDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this spec set and the migration list below are both
    // empty.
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
  public PrinterSaveDao printerSave() {
    // Returns without locking once the DAO exists. The repeated check under synchronized(this)
    // makes concurrent first calls share one DAO.
    if (_printerSave != null) {
      return _printerSave;
    } else {
      synchronized(this) {
        if(_printerSave == null) {
          _printerSave = new PrinterSaveDao_Impl(this);
        }
        return _printerSave;
      }
    }
  }
}
