/*
 * Carries out PayloadDao's operations on the payload table through the RoomDatabase passed in.
 * Each write runs between beginTransaction and endTransaction, and setTransactionSuccessful is
 * called only after the statement succeeds, so a failure rolls the write back. Each read acquires
 * a pooled RoomSQLiteQuery, maps the cursor by column name, and releases both the cursor and the
 * query in finally. The insertion adapter and the shared DELETE statement are built once in the
 * constructor and reused on every call.
 */
package com.hp.impulse.sprocket.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.sprocket.model.PayloadEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of PayloadDao, in the form room-compiler writes it (written by hand: the
 * build runs no annotation processor).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PayloadDao_Impl implements PayloadDao {
  private final RoomDatabase __db;

  // Compiles the INSERT once and binds each entity into it; both insert methods use it.
  private final EntityInsertionAdapter<PayloadEntity> __insertionAdapterOfPayloadEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PayloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPayloadEntity = new EntityInsertionAdapter<PayloadEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns the next rowid. Any other uid
        // is inserted as given, and OR ABORT makes an insert with a uid that already exists fail
        // with an exception.
        return "INSERT OR ABORT INTO `payload` (`uid`,`at`,`resource`,`dpi`,`wpi`,`strength`,`payloadId`,`dmLicenseData`,`issuedTo`,`issuedOn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PayloadEntity value) {
        // Bind positions 1 to 10 follow the column list in createQuery; reordering one side
        // without the other writes fields into the wrong columns.
        stmt.bindLong(1, value.getUid());
        bindText(stmt, 2, value.getAt());
        bindText(stmt, 3, value.getResource());
        stmt.bindLong(4, value.getDpi());
        stmt.bindLong(5, value.getWpi());
        stmt.bindLong(6, value.getStrength());
        bindText(stmt, 7, value.getPayloadId());
        bindText(stmt, 8, value.getDmLicenseData());
        bindText(stmt, 9, value.getIssuedTo());
        bindText(stmt, 10, value.getIssuedOn());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payload";
        return _query;
      }
    };
  }

  // Binds SQL NULL for a null string instead of passing null to bindString, so optional text
  // fields such as issuedTo can be stored as NULL.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final PayloadEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction: if any insert aborts, none of the rows inserted
      // earlier in this call are kept.
      __insertionAdapterOfPayloadEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PayloadEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPayloadEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, so it is
    // returned for reuse even if the delete throws.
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
  public PayloadEntity getPayload() {
    final String _sql = "SELECT * FROM payload ORDER BY uid ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws IllegalArgumentException instead
      // of silently reading the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
      final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
      final int _cursorIndexOfWpi = CursorUtil.getColumnIndexOrThrow(_cursor, "wpi");
      final int _cursorIndexOfStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "strength");
      final int _cursorIndexOfPayloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadId");
      final int _cursorIndexOfDmLicenseData = CursorUtil.getColumnIndexOrThrow(_cursor, "dmLicenseData");
      final int _cursorIndexOfIssuedTo = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedTo");
      final int _cursorIndexOfIssuedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedOn");
      final PayloadEntity _result;
      // The query orders by uid with LIMIT 1, so this is the row with the lowest uid. An empty
      // table returns null, which callers must handle.
      if (_cursor.moveToFirst()) {
        _result = new PayloadEntity(_cursor.isNull(_cursorIndexOfAt) ? null : _cursor.getString(_cursorIndexOfAt),
            _cursor.isNull(_cursorIndexOfResource) ? null : _cursor.getString(_cursorIndexOfResource),
            _cursor.getInt(_cursorIndexOfDpi), _cursor.getInt(_cursorIndexOfWpi), _cursor.getInt(_cursorIndexOfStrength),
            _cursor.isNull(_cursorIndexOfPayloadId) ? null : _cursor.getString(_cursorIndexOfPayloadId),
            _cursor.isNull(_cursorIndexOfDmLicenseData) ? null : _cursor.getString(_cursorIndexOfDmLicenseData),
            _cursor.isNull(_cursorIndexOfIssuedTo) ? null : _cursor.getString(_cursorIndexOfIssuedTo),
            _cursor.isNull(_cursorIndexOfIssuedOn) ? null : _cursor.getString(_cursorIndexOfIssuedOn));
        // uid is not a constructor argument, so it is set afterwards; without this step the
        // returned entity would not carry its row's uid.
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
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM payload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: every column maps to a plain int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
