/*
 * Stores and reads printer records in the printerdetails table through Room. Two adapters write
 * whole PrinterDetails rows: INSERT OR REPLACE for inserts and an update keyed by id. Shared
 * prepared statements change one column for rows matched by serial number, delete one row by id,
 * or clear the table. Every write asserts it is not inside a suspending transaction and runs in
 * its own begin/success/end transaction. The single read returns LiveData that re-runs a full
 * SELECT whenever Room's invalidation tracker reports a change to printerdetails, and it maps each
 * cursor row back into a PrinterDetails.
 */
package com.hp.impulse.sprocket.database.DAO;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements PrinterSaveDao with one statement object per operation. Each object is built once in
 * the constructor against the same database and reused on every later call.
 */
public final class PrinterSaveDao_Impl implements PrinterSaveDao {
  /**
   * Database used for every transaction, every statement compilation and the invalidation tracking
   * behind getPrinterConnected.
   */
  private final RoomDatabase __db;

  /**
   * Backs insert. Because the SQL is INSERT OR REPLACE, a row that conflicts on a key is replaced
   * rather than causing the insert to fail.
   */
  private final EntityInsertionAdapter<PrinterDetails> __insertionAdapterOfPrinterDetails;

  /**
   * Backs update and updatePrinter, rewriting every column of the row whose id matches the
   * object's id.
   */
  private final EntityDeletionOrUpdateAdapter<PrinterDetails> __updateAdapterOfPrinterDetails;

  /**
   * The shared statements below are obtained with acquire and handed back with release. Each write
   * method pairs the two in a finally block so a statement is never left checked out.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePrinterHWDetails;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePrinterErrorCode;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePrinterModeType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirmwareVersion;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActivePassiveStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSingleItem;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public PrinterSaveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinterDetails = new EntityInsertionAdapter<PrinterDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement stmt, PrinterDetails value) {
        // Bind positions must follow the column order in createQuery exactly: 1 is id, 2–13 are
        // the text columns, 14 is the flag and 15 is the error code. Adding a column means
        // changing both places.
        stmt.bindLong(1, value.getId());
        // Null strings are bound with bindNull because bindString does not accept null. A missing
        // field is stored as SQL NULL.
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        if (value.getSsid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSsid());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getBleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBleName());
        }
        if (value.getMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMac());
        }
        if (value.getSn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSn());
        }
        if (value.getConnectedStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConnectedStatus());
        }
        if (value.getPrinterStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrinterStatus());
        }
        if (value.getBattery() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBattery());
        }
        if (value.getFwVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFwVersion());
        }
        if (value.getPrinterType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrinterType());
        }
        if (value.getIp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIp());
        }
        // The boolean is stored as an integer, 1 for true and 0 for false. The reader turns any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.getIsFirmwareUpdating() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getPrinterErrorCode());
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so the database assigns the key. For
        // example, an object with id 0 becomes a new row, while an object with id 5 replaces row
        // 5.
        return "INSERT OR REPLACE INTO `printerdetails` (`id`,`address`,`ssid`,`name`,`bleName`,`mac`,`sn`,`connectedStatus`,`printerStatus`,`battery`,`fwVersion`,`printerType`,`ipAddress`,`isFirmwareUpdating`,`printerErrorCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfPrinterDetails = new EntityDeletionOrUpdateAdapter<PrinterDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement stmt, PrinterDetails value) {
        // Positions 1–15 repeat the insert binding, so the SET clause writes every column,
        // including id, from the object.
        stmt.bindLong(1, value.getId());
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        if (value.getSsid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSsid());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getBleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBleName());
        }
        if (value.getMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMac());
        }
        if (value.getSn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSn());
        }
        if (value.getConnectedStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConnectedStatus());
        }
        if (value.getPrinterStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPrinterStatus());
        }
        if (value.getBattery() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBattery());
        }
        if (value.getFwVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFwVersion());
        }
        if (value.getPrinterType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPrinterType());
        }
        if (value.getIp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIp());
        }
        final int _tmp;
        _tmp = value.getIsFirmwareUpdating() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        stmt.bindLong(15, value.getPrinterErrorCode());
        // Position 16 fills WHERE id = ?. The same id is used for the SET and the WHERE, so the
        // key itself does not change. If no row has that id, nothing is updated and no error is
        // raised.
        stmt.bindLong(16, value.getId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation throw. The calling method then skips
        // setTransactionSuccessful, so its whole transaction rolls back.
        return "UPDATE OR ABORT `printerdetails` SET `id` = ?,`address` = ?,`ssid` = ?,`name` = ?,`bleName` = ?,`mac` = ?,`sn` = ?,`connectedStatus` = ?,`printerStatus` = ?,`battery` = ?,`fwVersion` = ?,`printerType` = ?,`ipAddress` = ?,`isFirmwareUpdating` = ?,`printerErrorCode` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfUpdatePrinterHWDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by serial number, so every row sharing that sn is changed. A null sn
        // binds NULL, and because sn = NULL is never true in SQL, no row changes.
        final String _query = "UPDATE printerdetails SET printerStatus= ? WHERE sn = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrinterErrorCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same sn matching as the status update, but the new value is an integer error code.
        final String _query = "UPDATE printerdetails SET printerErrorCode= ? WHERE sn = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePrinterModeType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes printerType for every row with the given serial number.
        final String _query = "UPDATE printerdetails SET printerType= ? WHERE sn = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirmwareVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes fwVersion for every row with the given serial number.
        final String _query = "UPDATE printerdetails SET fwVersion= ? WHERE sn = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActivePassiveStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes connectedStatus for every row with the given serial number.
        final String _query = "UPDATE printerdetails SET connectedStatus= ? WHERE sn = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSingleItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the row with the given id. A null id binds NULL and matches nothing.
        final String _query = "DELETE FROM printerdetails WHERE id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so executing this empties the whole table.
        final String _query = "DELETE FROM printerdetails";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PrinterDetails printerDetails) {
    // Rejects calls made while a Room suspending transaction is active on this thread, before any
    // transaction is opened here.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful runs before endTransaction. If the
    // insert throws, that step is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrinterDetails.insert(printerDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePrinter(final PrinterDetails... printerDetails) {
    // Same assertion and transaction pattern as insert.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each element in turn inside one transaction, so a failure on any element rolls
      // back the earlier ones too. An empty array commits an empty transaction.
      __updateAdapterOfPrinterDetails.handleMultiple(printerDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrinterDetails printerDetails) {
    // Same assertion and transaction pattern as insert.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates one row by id. A missing row is not an error; nothing changes.
      __updateAdapterOfPrinterDetails.handle(printerDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePrinterHWDetails(final String sn, final String printerStatus) {
    __db.assertNotSuspendingTransaction();
    // Checks out the shared compiled statement. The outer finally releases it even if the
    // transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrinterHWDetails.acquire();
    int _argIndex = 1;
    // Position 1 is the SET value (printerStatus) and position 2 is the WHERE value (sn). Null for
    // either is bound as SQL NULL.
    if (printerStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, printerStatus);
    }
    _argIndex = 2;
    if (sn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sn);
    }
    // Binding happens before the try. The inner finally ends the transaction, then the outer
    // finally releases the statement, so both are always cleaned up.
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is discarded, so callers cannot tell whether any row with that sn
        // existed.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePrinterHWDetails.release(_stmt);
    }
  }

  @Override
  public void updatePrinterErrorCode(final String sn, final int printerErrorCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrinterErrorCode.acquire();
    int _argIndex = 1;
    // The code is a primitive int, so it needs no null check and is bound as a long.
    _stmt.bindLong(_argIndex, printerErrorCode);
    _argIndex = 2;
    if (sn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sn);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePrinterErrorCode.release(_stmt);
    }
  }

  @Override
  public void updatePrinterModeType(final String sn, final String printerType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrinterModeType.acquire();
    int _argIndex = 1;
    // printerType fills position 1 and sn fills position 2, matching the SET-then-WHERE order of
    // the SQL.
    if (printerType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, printerType);
    }
    _argIndex = 2;
    if (sn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sn);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePrinterModeType.release(_stmt);
    }
  }

  @Override
  public void updateFirmwareVersion(final String sn, final String firmwareVersion) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirmwareVersion.acquire();
    int _argIndex = 1;
    if (firmwareVersion == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, firmwareVersion);
    }
    _argIndex = 2;
    if (sn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sn);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateFirmwareVersion.release(_stmt);
    }
  }

  @Override
  public void updateActivePassiveStatus(final String sn, final String connectedStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivePassiveStatus.acquire();
    int _argIndex = 1;
    if (connectedStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, connectedStatus);
    }
    _argIndex = 2;
    if (sn == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sn);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateActivePassiveStatus.release(_stmt);
    }
  }

  @Override
  public void deleteSingleItem(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSingleItem.acquire();
    int _argIndex = 1;
    // The id arrives as a String and is bound as text, or as NULL when absent.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSingleItem.release(_stmt);
    }
  }

  @Override
  public void delete() {
    __db.assertNotSuspendingTransaction();
    // There are no parameters to bind, so the statement is executed as acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PrinterDetails>> getPrinterConnected() {
    final String _sql = "SELECT * FROM printerdetails";
    // Takes a pooled query object with no bind arguments. It is kept for the life of the callable
    // below and released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches only printerdetails. The false argument means the query is not wrapped
    // in a transaction. The callable re-runs on each invalidation while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"printerdetails"}, false, new Callable<List<PrinterDetails>>() {
      @Override
      public List<PrinterDetails> call() throws Exception {
        // Runs the query without copying the cursor and without a cancellation signal. A new
        // cursor is opened on each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and a missing column throws. For
          // example, the ipAddress column feeds the ip property on the object.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBleName = CursorUtil.getColumnIndexOrThrow(_cursor, "bleName");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _cursorIndexOfConnectedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "connectedStatus");
          final int _cursorIndexOfPrinterStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "printerStatus");
          final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
          final int _cursorIndexOfPrinterType = CursorUtil.getColumnIndexOrThrow(_cursor, "printerType");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
          final int _cursorIndexOfIsFirmwareUpdating = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirmwareUpdating");
          final int _cursorIndexOfPrinterErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "printerErrorCode");
          // The list is pre-sized to the row count, so an empty table yields an empty list, not
          // null.
          final List<PrinterDetails> _result = new ArrayList<PrinterDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PrinterDetails _item;
            _item = new PrinterDetails();
            final int _tmpId;
            // id is read as an int and copied onto the new object.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAddress;
            // NULL columns are turned into Java null explicitly rather than passed to getString.
            // The same pattern repeats for each text column below.
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _item.setAddress(_tmpAddress);
            final String _tmpSsid;
            if (_cursor.isNull(_cursorIndexOfSsid)) {
              _tmpSsid = null;
            } else {
              _tmpSsid = _cursor.getString(_cursorIndexOfSsid);
            }
            _item.setSsid(_tmpSsid);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpBleName;
            if (_cursor.isNull(_cursorIndexOfBleName)) {
              _tmpBleName = null;
            } else {
              _tmpBleName = _cursor.getString(_cursorIndexOfBleName);
            }
            _item.setBleName(_tmpBleName);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _item.setMac(_tmpMac);
            final String _tmpSn;
            if (_cursor.isNull(_cursorIndexOfSn)) {
              _tmpSn = null;
            } else {
              _tmpSn = _cursor.getString(_cursorIndexOfSn);
            }
            _item.setSn(_tmpSn);
            final String _tmpConnectedStatus;
            if (_cursor.isNull(_cursorIndexOfConnectedStatus)) {
              _tmpConnectedStatus = null;
            } else {
              _tmpConnectedStatus = _cursor.getString(_cursorIndexOfConnectedStatus);
            }
            _item.setConnectedStatus(_tmpConnectedStatus);
            final String _tmpPrinterStatus;
            if (_cursor.isNull(_cursorIndexOfPrinterStatus)) {
              _tmpPrinterStatus = null;
            } else {
              _tmpPrinterStatus = _cursor.getString(_cursorIndexOfPrinterStatus);
            }
            _item.setPrinterStatus(_tmpPrinterStatus);
            final String _tmpBattery;
            if (_cursor.isNull(_cursorIndexOfBattery)) {
              _tmpBattery = null;
            } else {
              _tmpBattery = _cursor.getString(_cursorIndexOfBattery);
            }
            _item.setBattery(_tmpBattery);
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            _item.setFwVersion(_tmpFwVersion);
            final String _tmpPrinterType;
            if (_cursor.isNull(_cursorIndexOfPrinterType)) {
              _tmpPrinterType = null;
            } else {
              _tmpPrinterType = _cursor.getString(_cursorIndexOfPrinterType);
            }
            _item.setPrinterType(_tmpPrinterType);
            final String _tmpIp;
            if (_cursor.isNull(_cursorIndexOfIp)) {
              _tmpIp = null;
            } else {
              _tmpIp = _cursor.getString(_cursorIndexOfIp);
            }
            _item.setIp(_tmpIp);
            final boolean _tmpIsFirmwareUpdating;
            final int _tmp;
            // Reverses the 1/0 storage used by the adapters. Any nonzero value reads as true, for
            // example 1 → true and 0 → false.
            _tmp = _cursor.getInt(_cursorIndexOfIsFirmwareUpdating);
            _tmpIsFirmwareUpdating = _tmp != 0;
            _item.setIsFirmwareUpdating(_tmpIsFirmwareUpdating);
            final int _tmpPrinterErrorCode;
            // The error code is read as an int, the same type the writers bind.
            _tmpPrinterErrorCode = _cursor.getInt(_cursorIndexOfPrinterErrorCode);
            _item.setPrinterErrorCode(_tmpPrinterErrorCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each run closes its own cursor. The pooled query object stays open so later
          // invalidations can reuse it.
          _cursor.close();
        }
      }

      // Returns the pooled query when the callable is garbage collected, tying its lifetime to the
      // LiveData that holds the callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed: every field is a string, an int or a boolean, and each is
   * converted inline above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
