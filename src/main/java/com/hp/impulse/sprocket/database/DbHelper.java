/*
 * Stores pending print queue items in a local SQLite table and reads them back in insertion order.
 * SQLiteOpenHelper creates the full table on a new install and brings older schemas up to date
 * column by column in onUpgrade. addQueueItem turns a QueueItem into one row, storing
 * embellishments and metrics as JSON bytes, and cursorToQueueItem rebuilds items for
 * getFirstInsertedQueueItem and getAllQueueItems. The autoincrement id sets the order: the oldest
 * row has the lowest id, and deleteFirstInsertedQueueItem removes that row. The insert and read
 * methods catch and log exceptions and return 0, null or a list instead of throwing.
 */
package com.hp.impulse.sprocket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper{
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, so any new column must go into both
	 * DATABASE_CREATE_QUEUE and a new upgrade case.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "QueueDB";
    private static final Gson gson = new Gson();

    private static final String TABLE_QUEUE = "queue";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_AMMOUNTOFCOPIES = "ammount_of_copies";
	private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_EMBELLISHMENTS = "embellishments";
    private static final String COLUMN_IMAGESOURCE_ID = "imagesource_id";
	private static final String COLUMN_ISFROMCAMERA = "is_from_camera";
    private static final String COLUMN_QUEUEITEM_ID = "queue_item_id";
    private static final String COLUMN_QUEUEITEM_TYPE = "queue_item_type";
    private static final String SOURCE_APP = "source_app";
    private static final String COLUMN_METRICS_DATA = "metrics_data";
    private static final String COLUMN_IS_VIDEO = "is_video";

    /**
     * Projection for the ordered queries; cursorToQueueItem looks columns up by name, so their
     * order here does not matter to it.
     */
    private static final String[] columns = { COLUMN_ID, COLUMN_AMMOUNTOFCOPIES, COLUMN_IMAGE, COLUMN_EMBELLISHMENTS, COLUMN_IMAGESOURCE_ID, COLUMN_ISFROMCAMERA, COLUMN_QUEUEITEM_ID, COLUMN_QUEUEITEM_TYPE, SOURCE_APP, COLUMN_METRICS_DATA, COLUMN_IS_VIDEO };

    /**
     * A new install gets every column here at the current version, so onUpgrade never runs for it.
     */
    private static final String DATABASE_CREATE_QUEUE = "CREATE TABLE " + TABLE_QUEUE + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_AMMOUNTOFCOPIES + " INTEGER, "
            + COLUMN_IMAGE + " BLOB, "
            + COLUMN_EMBELLISHMENTS + " BLOB, "
            + COLUMN_IMAGESOURCE_ID + " INTEGER, "
            + COLUMN_ISFROMCAMERA + " INTEGER, "
            + COLUMN_QUEUEITEM_ID + " INTEGER,"
            + COLUMN_QUEUEITEM_TYPE + " INTEGER, "
            + SOURCE_APP + " TEXT, "
            + COLUMN_METRICS_DATA + " BLOB, "
            + COLUMN_IS_VIDEO + " INTEGER )";

	
	public DbHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(DATABASE_CREATE_QUEUE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SPROCKET_LOG", "Upgrade from version " + oldVersion + " to " + newVersion);
        // Each case falls through so that all later upgrade steps are applied too
        switch (oldVersion) {
        // For example, a version 2 database enters at case 2 and gets metrics_data and then
        // is_video, while source_app already exists.
        case 1:
            addSourceAppColumn(db);
        case 2:
            addMetricsDataColumn(db);
        case 3:
            addIsVideoColumn(db);
        // Version 4 or later needs no step.
        default:
            break;
        }
        Log.d("SPROCKET_LOG", "DB Upgrade done");
    }
	
    private void addSourceAppColumn(SQLiteDatabase db) {
        String SQL = "ALTER TABLE " + TABLE_QUEUE + " ADD COLUMN " + SOURCE_APP + " TEXT;";
        db.execSQL(SQL);
    }
    
    private void addMetricsDataColumn(SQLiteDatabase db){
        String SQL2 = "ALTER TABLE " + TABLE_QUEUE + " ADD COLUMN " + COLUMN_METRICS_DATA + " BLOB;";
        db.execSQL(SQL2);
    }

    private void addIsVideoColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_QUEUE + " ADD COLUMN " + COLUMN_IS_VIDEO + " INTEGER;";
        db.execSQL(sql);
    }

	public void addQueueItem(QueueItem item) {
	    try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_AMMOUNTOFCOPIES, item.getAmountOfCopies());
            values.put(COLUMN_IMAGE, item.getImage()); // A byte array is received by param
            // And another byte array is created
            values.put(COLUMN_EMBELLISHMENTS, gson.toJson(item.getEmbellishments()).getBytes());
            values.put(COLUMN_IMAGESOURCE_ID, item.getImageSourceId());
            // Enums are stored as their integer values and turned back with fromValue when read.
            values.put(COLUMN_ISFROMCAMERA, item.getCameraSource().getValue());
            // Stored in an INTEGER column but read back with getString in cursorToQueueItem.
            values.put(COLUMN_QUEUEITEM_ID, item.getId());
            values.put(COLUMN_QUEUEITEM_TYPE, item.getType().getValue());
            values.put(SOURCE_APP, item.getSourceApp());
            // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
            values.put(COLUMN_IS_VIDEO, item.isVideo() ? 1 : 0);
            // When there are no metrics the column stays NULL, and cursorToQueueItem then gives
            // the item a null metrics list.
            if (null != item.getMetricsData()) {
                values.put(COLUMN_METRICS_DATA,  MetricsData.listToJson(item.getMetricsData()).getBytes());
            }
            // insert returns the new row id, or -1 on failure, and that value is only logged.
            long r = db.insert(TABLE_QUEUE, null, values);
            Log.d("SPROCKET_LOG", "DbHelper:addQueueItem:65 " + r);
        }catch (Exception e) {
            Log.e("SPROCKET_LOG", "DbHelper:addQueueItem:84 " + e.getMessage());
        }
	}

	public int getCount() {
		int count = 0;
		String query = "SELECT count(*) FROM "+ TABLE_QUEUE;
	    Cursor cursor = null;
	    try{
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            // count(*) always returns exactly one row, so the first column is the row count.
            cursor.moveToFirst();
            count = cursor.getInt(0);
            Log.d("SPROCKET_LOG", "DbHelper:getCount:94 #ENTRIES: " + count);
        }catch (Exception e) {
            Log.e("SPROCKET_LOG", "DbHelper:getCount:85 " + e.getMessage());
        }finally {
			if(cursor!=null)
				cursor.close();
		}
	    return count;
	}

	

	public QueueItem getFirstInsertedQueueItem() {
	    Cursor cursor = null;
	    QueueItem item = null;

	    try {
            SQLiteDatabase db = this.getReadableDatabase();
            // All rows are fetched oldest first, but only the first row is used.
            cursor = db.query(TABLE_QUEUE, //table name
                    columns, // columns list
                    null, // selections
                    null, // selections args
                    null, // groupBy
                    null, // havings
                    COLUMN_ID + " ASC", // order by
                    null // limit
            );

            if (cursor != null) {
                // On an empty table there is no first row, so reading it throws, the exception is
                // logged, and null is returned.
                cursor.moveToFirst();
                item = cursorToQueueItem(cursor);
            }
        }catch (Exception e) {
            Log.e("SPROCKET_LOG", "DbHelper:getFirstInsertedQueueItem:123 " + e.getMessage());
        }finally {
			if(cursor!=null)
				cursor.close();
		}

		return item;
	}

	
	public ArrayList<QueueItem> getAllQueueItems() {
		ArrayList<QueueItem> queueList = new ArrayList<QueueItem>();
        Cursor cursor = null;
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_QUEUE;

        try {
            // 2. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(query, null);
            // 3. go over each row, build item and add it to list
            QueueItem item;
            // An empty table skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    item = cursorToQueueItem(cursor);
                    queueList.add(item);
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            // If a row fails partway through, the rows already read stay in the returned list.
            Log.e("SPROCKET_LOG", "DbHelper:getAllQueueItems:153 " + e.getMessage());
        }finally {
			if(cursor!=null)
				cursor.close();
		}
		
		return queueList;
	}

	/**
	 * Reads the row the cursor points at, looking up each column by name; a null cursor gives
	 * null.
	 */
	private QueueItem cursorToQueueItem(Cursor cursor) {
        QueueItem item = null;
        if (cursor != null) {
            final int ammountOfCopies = cursor.getInt(cursor.getColumnIndex(COLUMN_AMMOUNTOFCOPIES));
            final byte[] image = cursor.getBlob(cursor.getColumnIndex(COLUMN_IMAGE));
            EmbellishmentsMetricsData tempEmbellishments = null;
            try {
                // The blob is decoded with the platform's default charset, the same one getBytes
                // used when the row was written.
                tempEmbellishments = gson.fromJson(
                        new String(cursor.getBlob(cursor.getColumnIndex(COLUMN_EMBELLISHMENTS))),
                        EmbellishmentsMetricsData.class);
            } catch (JsonSyntaxException e) {
                // Invalid embellishments metadata is ignored and left null
            }
            final EmbellishmentsMetricsData embellishments = tempEmbellishments;
            final int imageSourceId = cursor.getInt(cursor.getColumnIndex(COLUMN_IMAGESOURCE_ID));
            final int isFromCamera = cursor.getInt(cursor.getColumnIndex(COLUMN_ISFROMCAMERA));
            final String id = cursor.getString(cursor.getColumnIndex(COLUMN_QUEUEITEM_ID));
            final int queueItemType = cursor.getInt(cursor.getColumnIndex(COLUMN_QUEUEITEM_TYPE));
            final boolean video = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_VIDEO)) != 0;
            // Read through a helper that returns null instead of throwing if the column cannot be
            // read.
            final String sourceApp = getSourceApp(cursor);
            final byte[] metrics = cursor.getBlob(cursor.getColumnIndex(COLUMN_METRICS_DATA));
            List<MetricsData> metricsData = null;
            // A NULL metrics column gives a null blob, and the list then stays null.
            if (null != metrics) {
                metricsData = MetricsData.listFromJson(new String(metrics));
            }
            item = new QueueItem(image, ammountOfCopies, embellishments, imageSourceId, CameraSource.fromValue(isFromCamera), id, QueueItem.QueueItemType.fromValue(queueItemType), sourceApp, metricsData, video);
        }

        return item;
	}

	public int deleteAll(){
		SQLiteDatabase db = this.getWritableDatabase();
        // A where clause of "1" matches every row, so the return value is the number of rows
        // removed.
        return db.delete(TABLE_QUEUE, "1", null);
	}
	/**
	 * Returns the lowest row id, or 0 when the table is empty or the query fails.
	 */
	private int getFirstInsertedQueueItemId(){
		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = null;
	    int id = 0;

	    try {
		    cursor = db.query(TABLE_QUEUE, //table name
                    columns, // columns list
                    null, // selections
                    null, // selections args
                    null, // groupBy
                    null, // havings
                    COLUMN_ID + " ASC", // order by
                    null // limit
		    );

            if (cursor != null) {
		    	cursor.moveToFirst();
		    }
		    
		    // On an empty table this read throws, the exception is logged, and id stays 0.
		    id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            cursor.close();
            Log.d("SPROCKET_LOG", "DbHelper:getFirstInsertedQueueItemId:184 " + id);
		}catch (Exception e) {
			Log.d("SPROCKET_LOG", "DbHelper:getFirstInsertedQueueItemId:207 " + e.getMessage());
		}finally {
			if(cursor!=null)
				cursor.close();
		}			
		
		return id;
	}
	
	public void deleteFirstInsertedQueueItem() {
		// Removes the oldest row. On an empty table the id is 0, and because autoincrement ids
		// start at 1, nothing is deleted.
		int id = getFirstInsertedQueueItemId();

		SQLiteDatabase db = this.getWritableDatabase();
		String table = TABLE_QUEUE; 
        String whereClause = COLUMN_ID + " = ?";
        String[] whereArgs = new String[] { String.valueOf(id) };
        db.delete(table, whereClause, whereArgs);		
	}

    private String getSourceApp(Cursor cursor) {
        String sourceApp = null;
        try {
            // getColumnIndex returns -1 when the column is missing, and the read then throws; the
            // catch turns that into a null source app.
            int index = cursor.getColumnIndex(SOURCE_APP);
            sourceApp = cursor.getString(index);
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "DbHelper:getSourceApp " + e.getMessage());
        }

        return sourceApp;
    }
}
