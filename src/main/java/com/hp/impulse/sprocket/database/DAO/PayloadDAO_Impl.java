/*
 * Room-style data access for the payload table. Each write runs inside a database transaction that
 * commits only if the statement completes. Each read acquires a pooled query, maps the cursor, and
 * releases both in a finally block. The constructor builds the insert adapter, the uid-based
 * delete adapter and the shared delete-all statement once, and every method reuses them against
 * the same database.
 */
package com.hp.impulse.sprocket.database.DAO;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.hp.impulse.sprocket.model.PayloadEntity;

public class PayloadDAO_Impl implements PayloadDAO {
    /**
     * Database that every adapter, shared statement and query in this class runs against; the
     * transactions begin and end on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPayloadEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPayloadEntity;
    /**
     * Compiled once and reused; each acquire must be paired with a release so the statement can be
     * handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllPayloads;

    @Override
    public void insertPayloads(PayloadEntity... payloads) {
        // Wrapping the whole array in one transaction makes the inserts all-or-nothing. If any row
        // fails, for example an INSERT OR ABORT conflict on uid, the exception skips
        // setTransactionSuccessful and endTransaction rolls back the rows already written.
        __db.beginTransaction();
        try {
            // An empty array inserts nothing and commits an empty transaction.
            __insertionAdapterOfPayloadEntity.insert(payloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePayload(PayloadEntity payload) {
        __db.beginTransaction();
        try {
            // Deletes by uid only, so the other fields of the passed entity are ignored; a uid
            // matching no row deletes nothing and does not throw.
            __deletionAdapterOfPayloadEntity.handle(payload);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllPayloads() {
        // The statement is acquired before the transaction and released after it ends, inside
        // finally, so it returns to the shared pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPayloads.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllPayloads.release(_stmt);
        }
    }

    @Override
    public PayloadEntity getPayload() {
        // LIMIT 1 without ORDER BY returns one row whose choice SQLite does not define, so callers
        // get some payload, not a particular one.
        final String _sql = "SELECT * FROM payload LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once; getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks a column, before any row is read.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfAt = _cursor.getColumnIndexOrThrow("at");
            final int _cursorIndexOfResource = _cursor.getColumnIndexOrThrow("resource");
            final int _cursorIndexOfDpi = _cursor.getColumnIndexOrThrow("dpi");
            final int _cursorIndexOfWpi = _cursor.getColumnIndexOrThrow("wpi");
            final int _cursorIndexOfStrength = _cursor.getColumnIndexOrThrow("strength");
            final int _cursorIndexOfPayloadId = _cursor.getColumnIndexOrThrow("payloadId");
            final int _cursorIndexOfDmLicenseData = _cursor.getColumnIndexOrThrow("dmLicenseData");
            final int _cursorIndexOfIssuedTo = _cursor.getColumnIndexOrThrow("issuedTo");
            final int _cursorIndexOfIssuedOn = _cursor.getColumnIndexOrThrow("issuedOn");
            final PayloadEntity _result;
            if(_cursor.moveToFirst()) {
                final String _tmpAt;
                _tmpAt = _cursor.getString(_cursorIndexOfAt);
                final String _tmpResource;
                _tmpResource = _cursor.getString(_cursorIndexOfResource);
                final int _tmpDpi;
                _tmpDpi = _cursor.getInt(_cursorIndexOfDpi);
                final int _tmpWpi;
                _tmpWpi = _cursor.getInt(_cursorIndexOfWpi);
                final int _tmpStrength;
                _tmpStrength = _cursor.getInt(_cursorIndexOfStrength);
                final String _tmpPayloadId;
                _tmpPayloadId = _cursor.getString(_cursorIndexOfPayloadId);
                final String _tmpDmLicenseData;
                _tmpDmLicenseData = _cursor.getString(_cursorIndexOfDmLicenseData);
                final String _tmpIssuedTo;
                _tmpIssuedTo = _cursor.getString(_cursorIndexOfIssuedTo);
                final String _tmpIssuedOn;
                _tmpIssuedOn = _cursor.getString(_cursorIndexOfIssuedOn);
                // The constructor does not take the uid, so it is read separately and set
                // afterwards through setUid.
                _result = new PayloadEntity(_tmpAt,_tmpResource,_tmpDpi,_tmpWpi,_tmpStrength,_tmpPayloadId,_tmpDmLicenseData,_tmpIssuedTo,_tmpIssuedOn);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfUid);
                _result.setUid(_tmpId);
            } else {
                // An empty table yields null rather than an exception.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when a column
            // lookup or read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countPayloads() {
        // COUNT() always produces exactly one row, so the zero fallback only guards a cursor with
        // no first row.
        final String _sql = "SELECT COUNT() FROM payload";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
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

    public PayloadDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPayloadEntity = new EntityInsertionAdapter<PayloadEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of a uid of 0, which lets SQLite assign the
                // value when uid is an integer primary key. Any other uid is inserted as given,
                // and ABORT makes a duplicate key fail the statement.
                return "INSERT OR ABORT INTO `payload`(`uid`,`at`,`resource`,`dpi`,`wpi`,`strength`,`payloadId`,`dmLicenseData`,`issuedTo`,`issuedOn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PayloadEntity value) {
                // Parameter positions follow the column list in createQuery: 1 is uid, 2 is at, 3
                // is resource, and so on up to 10 for issuedOn, so a change on either side must
                // keep them aligned. Each String field goes through bindNull when null because
                // bindString does not accept null, while int fields are widened to long.
                stmt.bindLong(1, value.getUid());
                if (value.getAt() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAt());
                }
                if (value.getResource() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getResource());
                }
                stmt.bindLong(4, value.getDpi());
                stmt.bindLong(5, value.getWpi());
                stmt.bindLong(6, value.getStrength());
                if (value.getPayloadId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPayloadId());
                }
                if (value.getDmLicenseData() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDmLicenseData());
                }
                if (value.getIssuedTo() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getIssuedTo());
                }
                if (value.getIssuedOn() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIssuedOn());
                }
            }
        };
        this.__deletionAdapterOfPayloadEntity = new EntityDeletionOrUpdateAdapter<PayloadEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches on uid alone, which bind below supplies as parameter 1.
                return "DELETE FROM `payload` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PayloadEntity value) {
                stmt.bindLong(1, value.getUid());
            }
        };
        this.__preparedStmtOfDeleteAllPayloads = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM payload";
                return _query;
            }
        };
    }
}
