/*
 * Holds the application context in a static field for code that has no context of its own.
 * onCreate stores it when Android creates the provider, setAppContext lets other start-up code
 * supply it, and getAppContext falls back to a reflective lookup of the current application. The
 * provider serves no data: every query and change does nothing.
 */
package com.talbemex.dms.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Init provider of the reader SDK: Android creates it when the app starts, before any activity,
 * and it keeps the application context for the readers, which have no context of their own.
 */
public class SdkInitProvider extends ContentProvider {
    private static Context sAppContext;

    @Override
    public boolean onCreate() {
        // getContext() is available by the time onCreate runs, so later callers find the field set
        // and skip the reflective lookup.
        setAppContext(getContext());
        return true;
    }

    /**
     * The application context; before the provider has run (or where providers are not started,
     * as on a test host) it is the process's current application.
     */
    public static Context getAppContext() {
        if (sAppContext == null) {
            try {
                // currentApplication is not public API and is reached by reflection. A null or
                // non-Context result leaves the field null, so the next call tries again.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sAppContext = (Context) app;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // no current application yet
            }
        }
        return sAppContext;
    }

    /** Also lets code that starts the SDK without the provider hand over its context. */
    public static void setAppContext(Context context) {
        if (context != null) {
            // Prefers the application context, so handing in an activity does not keep that
            // activity alive in a static field. A null argument is ignored and leaves any earlier
            // value in place.
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
