// Stand-in for ReActiveAndroid's Model (not served by any registry): a row of its @Table; save()
// inserts or updates it in SQLite, delete() removes it.
package com.reactiveandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    public Long getId() {
        return ModelInfo.of(getClass()).getId(this);
    }

    public Long save() {
        ModelInfo info = ModelInfo.of(getClass());
        SQLiteDatabase db = ReActiveAndroid.db(getClass());
        ContentValues values = info.toValues(this);
        Long id = info.getId(this);
        if (id != null && db.update(info.table, values, "id = ?", new String[]{id.toString()}) > 0) {
            return id;
        }
        if (id != null) {
            values.put("id", id);
        }
        id = db.insertOrThrow(info.table, null, values);
        info.setId(this, id);
        return id;
    }

    public void delete() {
        Long id = getId();
        if (id != null) {
            ModelInfo info = ModelInfo.of(getClass());
            ReActiveAndroid.db(getClass()).delete(info.table, "id = ?", new String[]{id.toString()});
            info.setId(this, null);
        }
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        ModelInfo info = ModelInfo.of(type);
        try (Cursor c = ReActiveAndroid.db(type).query(info.table, null, "id = ?",
                new String[]{Long.toString(id)}, null, null, null)) {
            return c.moveToFirst() ? info.<T>fromCursor(c) : null;
        }
    }
}
