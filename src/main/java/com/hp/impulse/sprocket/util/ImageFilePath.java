/*
 * Chooses by URI scheme. No scheme or file gives the URI's own path, any scheme other than content
 * gives null, and content queries the resolver for the MediaStore DATA column of the first row.
 */
package com.hp.impulse.sprocket.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file behind an image address: a file:// address is its own path; a content:// address is
 * looked up in its provider's data column (the media store's file path). Null when there is none.
 */
public class ImageFilePath {

    private ImageFilePath() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI without a scheme, such as "/sdcard/a.jpg", is taken as a path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor, and the null check below covers a query that
        // returns no cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no DATA column, which yields null.
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e("ImageFilePath", "no file path for " + uri, e);
        }
        return null;
    }
}
