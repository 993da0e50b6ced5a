// Stand-in for ReActiveAndroid (not served by any registry): the entry of the small ORM the link
// reader SDK stores its scans with. Models are kept in SQLite through Android's own API.
package com.reactiveandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.annotation.Table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ReActiveAndroid {
    private static Context sContext;
    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<>();
    private static final Set<Class<?>> CREATED = new HashSet<>();

    private ReActiveAndroid() {
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Closes every database; init must be called again before the next use. */
    public static synchronized void destroy() {
        for (SQLiteOpenHelper helper : HELPERS.values()) {
            helper.close();
        }
        HELPERS.clear();
        CREATED.clear();
        sContext = null;
    }

    /** The writable database of a model's table, with the table created on first use. */
    static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("ReActiveAndroid.init was not called");
        }
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Table");
        }
        Database database = table.database().getAnnotation(Database.class);
        final String name = database != null ? database.name() : table.database().getSimpleName();
        final int version = database != null ? database.version() : 1;
        SQLiteOpenHelper helper = HELPERS.get(name);
        if (helper == null) {
            helper = new SQLiteOpenHelper(sContext, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            HELPERS.put(name, helper);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (CREATED.add(modelClass)) {
            db.execSQL(ModelInfo.of(modelClass).createSql());
        }
        return db;
    }
}
