/*
 * Builds and checks the SQLite file behind PhotoAttributeDatabase. createOpenHelper gives Room a
 * delegate for schema version 1. The delegate creates the PhotoAttributeEntity table, records the
 * identity hash, runs the registered callbacks on create, open and destructive migration, and on
 * open compares the real table with the expected columns. createInvalidationTracker registers the
 * one table for observers, clearAllTables empties it, and photoAttributeDAO lazily builds the
 * single DAO. A column change must be made in the CREATE statement, the validation map and the
 * DAO's SQL together.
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
import com.hp.impulse.sprocket.database.DAO.PhotoAttributeDAO;
import com.hp.impulse.sprocket.database.DAO.PhotoAttributeDAO_Impl;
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
 * Room's implementation of PhotoAttributeDatabase, in the form room-compiler writes it (written by hand: the build
 * runs no annotation processor). The schema below must match the entities and their DAO _Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoAttributeDatabase_Impl extends PhotoAttributeDatabase {
  // volatile, so that the double-checked creation in photoAttributeDAO publishes a fully built DAO
  // to other threads.
  private volatile PhotoAttributeDAO _photoAttributeDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The version passed to Delegate is compared by RoomOpenHelper with the file's stored version.
    // A mismatch leads to a migration or to dropAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // uid is the autoincrement key. uri is the only column that allows NULL, and favorite
        // holds 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoAttributeEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uri` TEXT, `faceCount` INTEGER NOT NULL, `smileCount` INTEGER NOT NULL, `recommendationCount` INTEGER NOT NULL, `printCount` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `creationDate` INTEGER NOT NULL, `favorite` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash is what later opens compare against the expected hash passed below. If
        // the stored value differs, Room refuses to open the file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '706c2455a140292f9ae4fe75a9e98d71')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs during a destructive migration, so all rows are lost. The callbacks are told
        // afterwards through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `PhotoAttributeEntity`");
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
        // mDatabase is set before the callbacks run, so they and the invalidation tracker see the
        // open connection.
        mDatabase = db;
        // Starts change tracking on this connection. Without it, observers of the table are never
        // notified.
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
        // Room's standard pre-migration step. This schema defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsPhotoAttributeEntity = new HashMap<String, TableInfo.Column>(10);
        // The Column arguments are name, type, not-null flag, primary-key position, default value
        // and origin. uid sits at key position 1, and only uri has not-null set to false.
        _columnsPhotoAttributeEntity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("faceCount", new TableInfo.Column("faceCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("smileCount", new TableInfo.Column("smileCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("recommendationCount", new TableInfo.Column("recommendationCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("printCount", new TableInfo.Column("printCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoAttributeEntity.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoAttributeEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoAttributeEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoAttributeEntity = new TableInfo("PhotoAttributeEntity", _columnsPhotoAttributeEntity, _foreignKeysPhotoAttributeEntity, _indicesPhotoAttributeEntity);
        final TableInfo _existingPhotoAttributeEntity = TableInfo.read(db, "PhotoAttributeEntity");
        // TableInfo equality compares columns, foreign keys and indices. Any difference, such as a
        // missing column or a different type, fails the open with this Expected/Found message.
        if (!_infoPhotoAttributeEntity.equals(_existingPhotoAttributeEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoAttributeEntity(com.hp.impulse.sprocket.model.entities.PhotoAttributeEntity).\n"
              + " Expected:\n" + _infoPhotoAttributeEntity + "\n"
              + " Found:\n" + _existingPhotoAttributeEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "706c2455a140292f9ae4fe75a9e98d71", "706c2455a140292f9ae4fe75a9e98d71");
    // config.name is the database file name handed to the platform helper factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The only table tracked. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PhotoAttributeEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PhotoAttributeEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deletion into the main file. VACUUM, which SQLite cannot
      // run inside a transaction, then shrinks the file, and it is skipped while a transaction is
      // still open.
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
    // Maps the DAO to its converter list, which is empty.
    _typeConvertersMap.put(PhotoAttributeDAO.class, PhotoAttributeDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so both the spec set and the migration list are empty.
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
  PhotoAttributeDAO photoAttributeDAO() {
    // The fast path reads the volatile field without locking. The second check inside synchronized
    // keeps two threads from each building a DAO.
    if (_photoAttributeDAO != null) {
      return _photoAttributeDAO;
    } else {
      synchronized(this) {
        if(_photoAttributeDAO == null) {
          _photoAttributeDAO = new PhotoAttributeDAO_Impl(this);
        }
        return _photoAttributeDAO;
      }
    }
  }
}
