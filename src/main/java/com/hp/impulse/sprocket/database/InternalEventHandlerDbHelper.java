/*
 * Persists InternalEvent records in one SQLite table and answers lookups by album id, share token,
 * time window and join type. A single lazily built instance, tied to the application context,
 * serves all callers. Each public query and write opens the database, does its work and closes it
 * again. Writes run inside a transaction, and the private overloads that take an open
 * SQLiteDatabase let saveEvent look up and write within that same transaction. Read results are
 * mapped row by row onto new InternalEvent objects, ordered by oldest creation date first, so the
 * first and last items are the earliest and latest created.
 */
package com.hp.impulse.sprocket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;

public class InternalEventHandlerDbHelper  extends SQLiteOpenHelper {
    public static final String TAG = InternalEventHandlerDbHelper.class.getSimpleName();

    private final static String DATABASE_NAME = "db_internal_event_handler";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; onCreate runs only
     * when the database file does not yet exist.
     */
    private final static int DATABASE_VERSION = 1;
    private static final String TABLE_EVENT = "gsf_internal_event";

    /**
     * These column names are shared by the create statement, the row mappers and every query, but
     * an existing database keeps its old column names unless onUpgrade migrates them.
     */
    private static final String EVENT_ID = "gsf_internal_event_id";
    private static final String FOLDER_NAME = "gsf_folder_name";
    private static final String CREATION_DATE = "gsf_creation_date";
    private static final String EXPIRATION_DATE = "gsf_expiration_date";
    private static final String SHARE_TOKEN = "gsf_share_token";
    private static final String ALBUM_ID = "gsf_album_id";
    private static final String JOIN_TYPE = "gsf_join_type";


    private static InternalEventHandlerDbHelper instance;

    /**
     * Builds the helper on the first call with the application context and then returns the same
     * object; the database file is opened only by the get*Database calls in the methods below.
     */
    public static InternalEventHandlerDbHelper getInstance() {
        if (instance == null) {
            instance = new InternalEventHandlerDbHelper(ApplicationController.getApplicationControlerContext());
        }

        return instance;
    }


    private InternalEventHandlerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createInternalEventTable(db);
    }

    /**
     * Empty, so raising DATABASE_VERSION alone leaves an existing table's schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //add future changes here
    }


    private void createInternalEventTable(SQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted. Dates are INTEGER columns, and the join type is stored as its numeric value.
        String cmd = "CREATE TABLE " + TABLE_EVENT + " ( " +
                EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FOLDER_NAME + " TEXT, " +
                CREATION_DATE + " INTEGER, " +
                EXPIRATION_DATE + " INTEGER, " +
                SHARE_TOKEN + " TEXT, " +
                ALBUM_ID + " TEXT," +
                JOIN_TYPE + " INTEGER" +
                ")";
        db.execSQL(cmd);
    }


    /**
     * Reads columns by name, so their order in the table does not matter; the join type is rebuilt
     * from its stored int through JoinType.fromValue.
     */
    private void setEventWithCursor(InternalEvent item, Cursor cursor){
        item.setInternalEventId(cursor.getLong(cursor.getColumnIndex(EVENT_ID)));
        item.setFolderName(cursor.getString(cursor.getColumnIndex(FOLDER_NAME)));
        item.setCreationDateUnixTime(cursor.getLong(cursor.getColumnIndex(CREATION_DATE)));
        item.setExpirationDateUnixTime(cursor.getLong(cursor.getColumnIndex(EXPIRATION_DATE)));
        item.setShareToken(cursor.getString(cursor.getColumnIndex(SHARE_TOKEN)));
        item.setAlbumId(cursor.getString(cursor.getColumnIndex(ALBUM_ID)));
        item.setJoinType(InternalEvent.JoinType.fromValue(cursor.getInt(cursor.getColumnIndex(JOIN_TYPE))));
    }

    /**
     * Also writes the id column: when the id is null, SQLite treats the NULL primary key as a
     * request for a new rowid. A null join type makes the last put throw, which the public
     * saveEvent catches and reports as a null id.
     */
    private void setValuesWithEvent(ContentValues values, InternalEvent item){
        values.put(EVENT_ID, item.getInternalEventId());
        values.put(FOLDER_NAME, item.getFolderName());
        values.put(CREATION_DATE, item.getCreationDateUnixTime());
        values.put(EXPIRATION_DATE, item.getExpirationDateUnixTime());
        values.put(SHARE_TOKEN, item.getShareToken());
        values.put(ALBUM_ID, item.getAlbumId());
        values.put(JOIN_TYPE, item.getJoinType().getValue());
    }


    /**
     * Works as an upsert. When both album id and share token are set, an existing row with the
     * same pair lends its id, so the save rewrites that row instead of adding a duplicate.
     * Example: a stored row with id 7, album "a" and token "t", plus a new item with the same pair
     * and no id, ends with the item's id set to 7 and an update of row 7. Without either key, the
     * item's own id decides between update and insert.
     */
    private Long saveEvent(InternalEvent item, SQLiteDatabase db){

        InternalEvent lastEvent = null;
        if (item.getAlbumId() != null && item.getShareToken() != null){
            lastEvent = getEvent(item.getAlbumId(), item.getShareToken(), db);
        }

        if (lastEvent != null){
            item.setInternalEventId(lastEvent.getInternalEventId());
        }

        ContentValues values = new ContentValues();
        setValuesWithEvent(values, item);

        // After an insert, the new row id is copied back onto the item, so saving the same object
        // again updates rather than inserts.
        Long id = item.getInternalEventId();
        if (id != null){
            db.update(TABLE_EVENT, values, EVENT_ID + "=?", new String[]{String.valueOf(id)});
        }else{
            id = db.insertOrThrow(TABLE_EVENT, null, values);
            item.setInternalEventId(id);
        }

        // Logs the id, the folder name, both dates as month/day/year plus hour:minute, and the
        // numeric join type.
        Log.d(TAG, String.format("saveEvent:SUCCESS:%1$d:%2$s:%3$tD %3$tR:%4$tD %4$tR %5$s",
                id,
                item.getFolderName(),
                item.getCreationDate(),
                item.getExpirationDate(),
                item.getJoinType().getValue()));

        return id;
    }



    /** Stores a new event; the name the shared-folder screen calls saveEvent by. */
    public Long addEvent(InternalEvent item) {
        return saveEvent(item);
    }

    /**
     * Returns the row id, or null when opening the database or writing fails. The lookup and the
     * write share one transaction, so they commit or roll back together.
     */
    public Long saveEvent(InternalEvent item){
        Long id = null;
        SQLiteDatabase db = null;

        try{
            db = getWritableDatabase();
            db.beginTransaction();

            id = saveEvent(item, db);

            db.setTransactionSuccessful();
            // If anything throws before this line, the finally block ends the transaction before
            // close runs.
            db.endTransaction();
        }catch(Exception e){
            id = null;
            Log.d(TAG, "saveEvent:ERROR:"+ e.getMessage());
        } finally {
            if (db != null){
                // Ends a transaction left open by an exception, without setTransactionSuccessful,
                // which rolls it back before the database is closed.
                if (db.inTransaction()) db.endTransaction();
                db.close();
            }
        }

        return id;
    }

    /**
     * Returns the number of rows removed, or 0 when nothing matched or an error was caught.
     */
    public int deleteEvent(InternalEvent item){
        int result = 0;

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            result = deleteEvent(item, db);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        catch(Exception e){
            Log.d("SPROCKET_LOG","InternalEventHandlerDbHelper:deleteEvent ERROR: "+ e.getMessage());
        }finally{
            if(db != null){
               if (db.inTransaction()) db.endTransaction();
               db.close();
            }
        }
        return result;
    }

    private int deleteEvent(InternalEvent eventActual, SQLiteDatabase db) {
        // Matches on share token alone, so every row with that token is removed, whatever its
        // album id.
        return db.delete(TABLE_EVENT, SHARE_TOKEN + " = ?", new String[]{eventActual.getShareToken()});
    }


    /**
     * Sorted by creation date ascending. Exceptions are not caught here and propagate to the
     * caller, while the finally block still closes the cursor. An empty result gives an empty
     * list, never null.
     */
    private List<InternalEvent> getEvents(String selection, String[] selectionArgs, SQLiteDatabase db){
        List<InternalEvent> items = new ArrayList<>();

        Cursor cursor = null;
        try{
            cursor = db.query(TABLE_EVENT, null, selection, selectionArgs, null, null, CREATION_DATE + " ASC");
            if (cursor != null && cursor.getCount() > 0){
                // moveToNext starts from before the first row, so the loop visits each row once.
                while (cursor.moveToNext()){
                    InternalEvent item = new InternalEvent();
                    setEventWithCursor(item, cursor);
                    items.add(item);
                }
            }

            Log.d(TAG, "getEvents:SUCCESS:" + items.size() +" events found.");
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return  items;
    }

    /**
     * On any failure, including failure to open the database, the list created before the try is
     * returned, so callers see an empty list rather than an exception.
     */
    private List<InternalEvent> getEvents(String selection, String[] selectionArgs){
        List<InternalEvent> items = new ArrayList<>();

        SQLiteDatabase db = null;
        try{
            db = getReadableDatabase();
            items = getEvents(selection, selectionArgs, db);
        }catch(Exception e){
            Log.d(TAG, "getEvents:ERROR:"+ e.getMessage());
        } finally {
            if (db != null){
                db.close();
            }
        }

        return items;
    }


    /**
     * Returns the earliest-created matching row, or null. String.valueOf turns a null id into the
     * text "null", so a null argument searches for that text rather than for NULL columns.
     */
    public InternalEvent getEventByAlbumId(String albumId){
        InternalEvent item = null;

        List<InternalEvent> items = getEvents(ALBUM_ID + " = ?", new String[]{String.valueOf(albumId)});
        if (items.size() > 0){
            item = items.get(0);
        }

        return item;
    }

    /**
     * Works like the album lookup but on share token; when several rows share a token, the
     * earliest-created one is returned.
     */
    public InternalEvent getEventByShareToken(String shareToken){
        InternalEvent item = null;
        List<InternalEvent> items = getEvents(SHARE_TOKEN + " = ?", new String[]{String.valueOf(shareToken)});
        if (items.size() > 0){
            item = items.get(0);
        }
        return item;
    }

    private InternalEvent getEventByShareToken(String shareToken, SQLiteDatabase db){
        InternalEvent item = null;
        List<InternalEvent> items = getEvents(SHARE_TOKEN + " = ?", new String[]{String.valueOf(shareToken)}, db);
        if (items.size() > 0){
            item = items.get(0);
        }
        return item;
    }

    /**
     * Both values are bound directly; saveEvent calls this only after checking that neither is
     * null.
     */
    private InternalEvent getEvent(String albumId, String shareToken, SQLiteDatabase db){ //can return null.

        InternalEvent item = null;

        List<InternalEvent> items = getEvents(ALBUM_ID + " = ? and "+ SHARE_TOKEN + " = ?", new String[]{albumId, shareToken},db);
        if (items.size() > 0){
            item = items.get(0);
        }

        return item;
    }

    public List<InternalEvent> getAllEvents(){
        return getEvents(null, null);
    }

    /**
     * Compares against the current time in whole seconds, so the date columns must hold Unix
     * seconds. Example: with now at 1000, a row expiring at 1000 is left out and one expiring at
     * 1001 is returned.
     */
    public List<InternalEvent> getValidEvents(){
        long now = System.currentTimeMillis()/ 1000;
        return getEvents(EXPIRATION_DATE + " > ?", new String[]{String.valueOf(now)});
    }

    /**
     * Adds an inclusive lower bound on creation time while expiry stays strictly in the future, so
     * a row created at 1000 and expiring at 2000 counts as active for now from 1000 through 1999.
     */
    public List<InternalEvent> getActiveEvents(){
        long now = System.currentTimeMillis() / 1000;
        return getEvents(CREATION_DATE + " <= ? AND " + EXPIRATION_DATE + " > ?", new String[]{String.valueOf(now), String.valueOf(now)});
    }

    /**
     * Among unexpired rows whose join type is INVITED_JOINED or OWNER_CREATE, returns the one with
     * the earliest creation date, or null when none match.
     */
    public InternalEvent getJoinedEvent(){
        long now = System.currentTimeMillis() / 1000;
        List<InternalEvent> events = getEvents(EXPIRATION_DATE +  " > ? AND " + JOIN_TYPE + " in (?,?)", new String[]{String.valueOf(now),String.valueOf(InternalEvent.JoinType.INVITED_JOINED.getValue()), String.valueOf(InternalEvent.JoinType.OWNER_CREATE.getValue())});

        return ((events!= null)&&(events.size() > 0)) ? events.get(0):null;
    }

    /**
     * Applies no expiry filter, so a row whose expiration has passed can still be returned; the
     * earliest-created INVITED_NOT_JOINED row wins.
     */
    public InternalEvent getInvitePendingEvent(){
        List<InternalEvent> events = getEvents(JOIN_TYPE + " = ?", new String[]{String.valueOf(InternalEvent.JoinType.INVITED_NOT_JOINED.getValue())});

        return ((events!= null)&&(events.size() > 0)) ? events.get(0):null;
    }

    /**
     * Unlike the other pickers, this takes the last element: the unexpired INVITED_EXITED or
     * OWNER_STOPPED_SHARING row with the latest creation date.
     */
    public InternalEvent getRejoinableEvent(){
        long now = System.currentTimeMillis() / 1000;
        List<InternalEvent> events = getEvents(EXPIRATION_DATE +  " > ? AND " + JOIN_TYPE + " in (?,?)", new String[]{String.valueOf(now),String.valueOf(InternalEvent.JoinType.INVITED_EXITED.getValue()), String.valueOf(InternalEvent.JoinType.OWNER_STOPPED_SHARING.getValue())});

        return ((events!= null)&&(events.size() > 0)) ? events.get(events.size() - 1):null;
    }
}
