// Stand-in for Urban Airship's UrbanAirshipProvider (com.urbanairship, the push and in-app messaging
// SDK), which no registry serves: the content provider that the SDK's manifest declares so that it starts
// with the app; here it only runs the autopilot take-off and serves no data.
package com.urbanairship;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UrbanAirshipProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        UAirship.setAppContext(getContext());
        // Providers are created before Application.onCreate; the app's autopilot reads the app's
        // context, so take-off runs right after the Application has started.
        new Handler(Looper.getMainLooper()).post(() -> Autopilot.automaticTakeOff(getContext().getApplicationContext()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query gets null here, while the SDK's provider answers queries on its own tables,
        // such as its preferences and inbox messages.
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
