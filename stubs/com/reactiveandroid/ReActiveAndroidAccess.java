// Stand-in for ReActiveAndroid's internals (not served by any registry): what the query classes
// need of the database and the table info.
package com.reactiveandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ReActiveAndroidAccess {
    private ReActiveAndroidAccess() {
    }

    public static SQLiteDatabase db(Class<?> type) {
        return ReActiveAndroid.db(type);
    }

    public static String table(Class<?> type) {
        return ModelInfo.of(type).table;
    }

    public static <T> T read(Class<?> type, Cursor c) {
        return ModelInfo.of(type).fromCursor(c);
    }
}
