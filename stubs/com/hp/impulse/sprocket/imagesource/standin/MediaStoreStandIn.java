// Stand-in for the phone's media store (the "media" content provider that the device's own gallery
// answers through), which Robolectric does not provide. It keeps the photos and videos added to it
// in an SQLite table of the media store's own columns and answers MediaStore.Files, Images and Video
// queries from it with the caller's projection, selection (values as parameters) and sort order.
package com.hp.impulse.sprocket.imagesource.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreStandIn extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                        + "_display_name TEXT, mime_type TEXT, media_type INTEGER, bucket_id TEXT, "
                        + "bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER, latitude REAL, longitude REAL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds a photo or video as the camera would: its file, folder and time added (seconds). */
    public static Uri add(Context context, String path, int mediaType, String folder, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "video/mp4" : "image/jpeg");
        // The bucket id hashes only the folder name; the real media store hashes the folder's
        // lower-case path.
        values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(folder.hashCode()));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdded);
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** The media type a table's address stands for (0: every type, the Files table). */
    private static int mediaTypeOf(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/images/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        if (path.contains("/video/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An item id on the address is not used here, so the whole table answers; the real
        // provider returns only that item.
        int type = mediaTypeOf(uri);
        String where = selection;
        String[] args = selectionArgs;
        if (type != 0) {
            where = "media_type=" + type + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always null; the real provider gives the item's or table's MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int type = mediaTypeOf(uri);
        if (type != 0) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The address is ignored here, so the selection spans every type; the real provider limits
        // it to the address's table or item.
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
