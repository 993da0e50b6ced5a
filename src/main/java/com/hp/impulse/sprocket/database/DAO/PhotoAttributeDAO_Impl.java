/*
 * Runs PhotoAttributeDAO's statements on the given RoomDatabase. The constructor prepares an
 * insertion adapter, a delete-by-uid adapter and a shared delete-all statement once. Each write
 * runs its statement inside a transaction. Each read acquires a pooled RoomSQLiteQuery, maps the
 * cursor by column name, and releases both the cursor and the query in finally. The column names
 * here must match the CREATE TABLE in PhotoAttributeDatabase_Impl, otherwise getColumnIndexOrThrow
 * fails when a row is read.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.sprocket.model.entities.PhotoAttributeEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of PhotoAttributeDAO, in the form room-compiler writes it (written by
 * hand: the build runs no annotation processor).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoAttributeDAO_Impl implements PhotoAttributeDAO {
  // The database that every statement runs on and whose transactions wrap the writes.
  private final RoomDatabase __db;

  // Built once and reused for every insert. It binds an entity's ten fields to the statement's
  // placeholders.
  private final EntityInsertionAdapter<PhotoAttributeEntity> __insertionAdapterOfPhotoAttributeEntity;

  private final EntityDeletionOrUpdateAdapter<PhotoAttributeEntity> __deletionAdapterOfPhotoAttributeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhotoAttributeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoAttributeEntity = new EntityInsertionAdapter<PhotoAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so AUTOINCREMENT assigns the next key. For
        // example, a new entity with uid 0 gets the next free uid. A non-zero uid is inserted as
        // given, and OR ABORT fails the insert if that key already exists.
        return "INSERT OR ABORT INTO `PhotoAttributeEntity` (`uid`,`uri`,`faceCount`,`smileCount`,`recommendationCount`,`printCount`,`latitude`,`longitude`,`creationDate`,`favorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoAttributeEntity value) {
        // Placeholder positions follow the column list, from 1 for uid to 10 for favorite.
        // Reordering either the list or the binds breaks the mapping.
        stmt.bindLong(1, value.getUid());
        // uri is the only nullable column, so it alone needs bindNull.
        if (value.getUri() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUri());
        }
        stmt.bindLong(3, value.getFaceCount());
        stmt.bindLong(4, value.getSmileCount());
        stmt.bindLong(5, value.getRecommendationCount());
        stmt.bindLong(6, value.getPrintCount());
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        stmt.bindLong(9, value.getCreationDate());
        // SQLite has no boolean type, so favorite is stored as 1 or 0. getOne reads any non-zero
        // value back as true.
        final int _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    // Deletes by primary key only. The entity's other fields are ignored, and a uid that is not in
    // the table deletes nothing.
    this.__deletionAdapterOfPhotoAttributeEntity = new EntityDeletionOrUpdateAdapter<PhotoAttributeEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PhotoAttributeEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoAttributeEntity value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    // Compiled once and handed out by acquire. It must be released after each use so that later
    // calls can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoAttributeEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PhotoAttributeEntity entity) {
    // Room forbids blocking calls inside a suspending transaction. The write then runs in its own
    // transaction, so a failure rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoAttributeEntity.insert(entity);
      // Without this call, endTransaction rolls the insert back. An exception from insert skips
      // the call and so undoes the write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PhotoAttributeEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE with the entity's uid. The number of affected rows it returns is
      // discarded.
      __deletionAdapterOfPhotoAttributeEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction. The statement
    // therefore returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public PhotoAttributeEntity getOne() {
    final String _sql = "SELECT * FROM PhotoAttributeEntity LIMIT 1";
    // Takes no bind arguments. The query object comes from Room's pool and is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor, so it is read directly and closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before any read, so the order of columns in the table
      // does not matter. A missing column throws at this point.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfFaceCount = CursorUtil.getColumnIndexOrThrow(_cursor, "faceCount");
      final int _cursorIndexOfSmileCount = CursorUtil.getColumnIndexOrThrow(_cursor, "smileCount");
      final int _cursorIndexOfRecommendationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendationCount");
      final int _cursorIndexOfPrintCount = CursorUtil.getColumnIndexOrThrow(_cursor, "printCount");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final PhotoAttributeEntity _result;
      // Only the first row is read. An empty table gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        final int _tmpFaceCount = _cursor.getInt(_cursorIndexOfFaceCount);
        final int _tmpSmileCount = _cursor.getInt(_cursorIndexOfSmileCount);
        final int _tmpRecommendationCount = _cursor.getInt(_cursorIndexOfRecommendationCount);
        final int _tmpPrintCount = _cursor.getInt(_cursorIndexOfPrintCount);
        final float _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        final float _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        final long _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        final boolean _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite) != 0;
        // uid is not a constructor argument, so it is set separately from the row.
        _result = new PhotoAttributeEntity(_tmpUri, _tmpFaceCount, _tmpSmileCount, _tmpRecommendationCount, _tmpPrintCount, _tmpLatitude, _tmpLongitude, _tmpCreationDate, _tmpFavorite);
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT count(*) FROM PhotoAttributeEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row. The fallback of 0 covers only an empty cursor.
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

  // No type converters are needed, because every column maps to a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
