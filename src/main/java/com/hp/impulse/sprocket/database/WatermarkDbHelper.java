/*
 * Manages a versioned SQLite database that holds feedback values keyed by a tag and experience
 * pair, plus serialized TagPayload metadata records. Feedback is kept to one row per pair by
 * deleting old rows before each insert, and it is read back as an int that defaults to 0. Metadata
 * works as a first-in queue: saveMetadata appends a marshalled blob, getMetadata returns the
 * lowest-id row with its rowId, and the caller passes that rowId to deleteMetadata. onCreate
 * builds the full schema, while onUpgrade adds the tables older versions lack.
 */
package com.hp.impulse.sprocket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.util.AppLog;
import com.hp.impulse.sprocket.util.ParcelableUtil;

public class WatermarkDbHelper extends SQLiteOpenHelper {
    private static final String TAG = WatermarkDbHelper.class.getName();

    private static final String TABLE_WATERMARK = "watermark";
    private static final String TABLE_METADATA = "metadata";
    private static final String TABLE_FEEDBACK = "feedback";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old value, so each new
     * version needs a matching case there as well as a change in onCreate.
     */
    private static final int _DATABASE_VERSION = 3;

    public WatermarkDbHelper(Context ctx) {
        super(ctx, "db_watermark", null, _DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets every table at once, so it matches one built by running the upgrade
        // steps from version 1.
        createWatermarkTable(db);
        createFeedbackTable(db);
        createMetadataTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Upgrading from 1 to 3 adds the feedback table and then the metadata table; from 2 it
        // adds only the metadata table; any other old version changes nothing.
        switch (oldV) {
            case 1:
                addFeedbackTable(db);
                // falls through: version 1 also lacks the metadata table
            case 2:
                addMetadataTable(db);
                break;
            default:
                // do nothing
                break;
        }
        AppLog.debug(TAG, "upgrading watermark database to from " + oldV + " to " + newV);
    }

    private void addFeedbackTable(SQLiteDatabase db) {
        // This schema must stay identical to createFeedbackTable so upgraded and newly created
        // databases hold the same columns.
        final String TABLE_FEEDBACK_CREATE =
                "CREATE TABLE " + TABLE_FEEDBACK + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, experience TEXT,feedback INTEGER )";
        db.execSQL(TABLE_FEEDBACK_CREATE);
    }

    private void addMetadataTable(SQLiteDatabase db) {
        // Must stay identical to createMetadataTable for the same reason.
        final String TABLE_METADATA_CREATE =
                "CREATE TABLE " + TABLE_METADATA + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, payload BLOB )";
        db.execSQL(TABLE_METADATA_CREATE);
    }

    private void createMetadataTable(SQLiteDatabase db) {
        final String TABLE_METADATA_CREATE =
                "CREATE TABLE " + TABLE_METADATA + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, payload BLOB )";
        db.execSQL(TABLE_METADATA_CREATE);
    }

    private void createWatermarkTable(SQLiteDatabase db) {
        final String TABLE_WATERMARK_CREATE =
                "CREATE TABLE " + TABLE_WATERMARK + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, overlay BLOB )";
        db.execSQL(TABLE_WATERMARK_CREATE);
    }

    private void createFeedbackTable(SQLiteDatabase db) {
        final String TABLE_FEEDBACK_CREATE =
                "CREATE TABLE " + TABLE_FEEDBACK + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, experience TEXT,feedback INTEGER )";
        db.execSQL(TABLE_FEEDBACK_CREATE);
    }

    private void deleteFeedback(String belongTo, String experience, SQLiteDatabase db) {
        // Removes every row for the pair; errors are logged and swallowed, so saveFeedback still
        // inserts afterwards.
        String where = String.format("%s=? AND %s=?", "tag", "experience");
        try {
            db.delete(TABLE_FEEDBACK, where, new String[]{belongTo, experience});
        } catch (Exception e) {
            AppLog.debug(TAG, "delete feedback resource failed " + e.getMessage());
        }
    }

    public void saveFeedback(String belongTo, String experience, int feedback) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps at most one row per tag and experience. The delete and insert are
        // not in one transaction, so a failing insert can leave the pair with no row.
        deleteFeedback(belongTo, experience, db);
        final ContentValues cv = new ContentValues();
        cv.put("tag", belongTo);
        cv.put("experience", experience);
        cv.put("feedback", feedback);
        db.insert(TABLE_FEEDBACK, null, cv);
        AppLog.debug(TAG, "saved feedback entry");
    }

    public int getFeedback(String belongTo, String experience) {
        Cursor c = null;
        // Stays 0 when no row matches or the query throws, so callers cannot tell a stored 0 from
        // a missing entry.
        int feedback = 0;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String where = String.format("%s=? AND %s=?", "tag", "experience");
            String[] project = new String[]{"feedback"};
            // Ordering by id and limiting to one row reads the oldest matching row if duplicates
            // exist.
            c = db.query(TABLE_FEEDBACK, project, where, new String[]{belongTo, experience},
                    null, null, "id ASC", "1");

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                feedback = c.getInt(0);
                c.close();
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "getAvailable watermark resource failed " + e.getMessage());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return feedback;
    }

    /**
     * Pairs a decoded value with the row id it came from, so the caller can later remove exactly
     * that row.
     */
    public static class DbResult<T> {
        public int rowId;
        public T value;
    }

    public DbResult<TagPayload> getMetadata() {
        Cursor c = null;
        DbResult<TagPayload> dbResult = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String[] project = new String[]{"id", "payload"};
            // Ascending id with a limit of 1 returns the oldest saved entry first.
            c = db.query(TABLE_METADATA, project, null, null,
                    null, null, "id ASC", "1");

            // If unmarshall throws, dbResult already exists with rowId set, so the caller receives
            // it with a null value; an empty table or a failed query returns null.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                dbResult = new DbResult<>();
                dbResult.rowId = c.getInt(0);
                dbResult.value = ParcelableUtil.unmarshall(c.getBlob(1), TagPayload.CREATOR);
                c.close();
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "getMetadata resource failed " + e.getMessage());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return dbResult;
    }

    public void saveMetadata(TagPayload tagPayload) {
        SQLiteDatabase db = getWritableDatabase();
        final ContentValues cv = new ContentValues();
        // Each call appends a new row; nothing here removes earlier entries for the same payload.
        byte[] payload = ParcelableUtil.marshall(tagPayload);
        cv.put("payload", payload);
        db.insert(TABLE_METADATA, null, cv);
        AppLog.debug(TAG, "saved metadata entry");
    }

    public void deleteMetadata(int rowId) {
        SQLiteDatabase db = getWritableDatabase();
        String where = String.format("%s=?", "id");
        try {
            // rowId normally comes from DbResult.rowId; an id with no matching row deletes
            // nothing, and errors are only logged.
            db.delete(TABLE_METADATA, where, new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            AppLog.debug(TAG, "delete metadata resource failed " + e.getMessage());
        }
    }
}
