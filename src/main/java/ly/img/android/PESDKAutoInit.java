/*
 * A content provider used only for its onCreate hook, which passes the context and a string
 * resource to b.h when the provider is created. Every query, insert, update, delete and getType
 * call does nothing and returns null or 0.
 */
package ly.img.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PESDKAutoInit
        extends ContentProvider
{
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    public String getType(Uri uri)
    {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    public boolean onCreate()
    {
        Context context = getContext();
        // The call below needs the context, so a missing context aborts provider creation with an
        // exception.
        if (context == null) {
            throw new RuntimeException("PESDKAutoInit do not get context, please contact support and tell us the Device and the BuildSDK version");
        }
        b.h(context, context.getResources().getString(h_2.a));
        // Returning true reports that the provider loaded.
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
