// Stand-in for aurasmasdkobfuscated.CacheStore, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the context's SQLite file of cached matching data, one per server.
package aurasmasdkobfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheStore extends SQLiteOpenHelper {
    public CacheStore(Context context, String serverUrl) {
        super(context, "rentatix_cache_" + Integer.toHexString(String.valueOf(serverUrl).hashCode()) + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE entries (kind TEXT NOT NULL, k TEXT NOT NULL, v TEXT, PRIMARY KEY (kind, k))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces every entry of one kind. */
    void replaceAll(String kind, Map<String, String> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("entries", "kind = ?", new String[]{kind});
            for (Map.Entry<String, String> e : entries.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("kind", kind);
                values.put("k", e.getKey());
                values.put("v", e.getValue());
                db.insertOrThrow("entries", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    Map<String, String> readAll(String kind) {
        Map<String, String> entries = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().query("entries", new String[]{"k", "v"}, "kind = ?", new String[]{kind}, null, null, null)) {
            while (c.moveToNext()) {
                entries.put(c.getString(0), c.getString(1));
            }
        }
        return entries;
    }
}
