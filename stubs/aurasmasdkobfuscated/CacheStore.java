// Stand-in for aurasmasdkobfuscated.CacheStore, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the context's SQLite file of cached matching data, one per server,
// and of the documents it keeps (auras, channels, thumbnails...): each in the table and columns that its ORMLite annotations name
// (the ORMLite-on-Android helper that the engine builds on is not served; ormlite-core's annotations are).
package aurasmasdkobfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** The stored object of that type with that id, or null. */
    public <T> T findById(Class<T> type, String id) throws SQLException {
        Table table = table(type);
        try (Cursor c = getReadableDatabase().query(table.name, null, table.id.column + " = ?", new String[]{id}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Column column : table.columns) {
                column.read(c, object);
            }
            return object;
        } catch (ReflectiveOperationException | android.database.SQLException e) {
            throw new SQLException("Cannot read " + type.getSimpleName() + " " + id, e);
        }
    }

    /** Stores the object, replacing the stored one with the same id. */
    public <T> void createOrUpdate(Class<T> type, T object) throws SQLException {
        Table table = table(type);
        ContentValues values = new ContentValues();
        try {
            for (Column column : table.columns) {
                column.write(object, values);
            }
            getWritableDatabase().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IllegalAccessException | android.database.SQLException e) {
            throw new SQLException("Cannot store " + type.getSimpleName(), e);
        }
    }

    public <T> void delete(Class<T> type, T object) throws SQLException {
        Table table = table(type);
        try {
            Object id = table.id.field.get(object);
            getWritableDatabase().delete(table.name, table.id.column + " = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException | android.database.SQLException e) {
            throw new SQLException("Cannot delete " + type.getSimpleName(), e);
        }
    }

    private final Map<Class<?>, Table> tables = new ConcurrentHashMap<>();

    private Table table(Class<?> type) throws SQLException {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            try {
                getWritableDatabase().execSQL(table.createSql());
            } catch (android.database.SQLException e) {
                throw new SQLException("Cannot create the table of " + type.getSimpleName(), e);
            }
            tables.put(type, table);
        }
        return table;
    }

    /** A stored type: its table and its annotated fields. */
    private static final class Table {
        final String name;
        final List<Column> columns = new ArrayList<>();
        Column id;

        Table(Class<?> type) throws SQLException {
            DatabaseTable annotation = type.getAnnotation(DatabaseTable.class);
            name = annotation != null && !annotation.tableName().isEmpty() ? annotation.tableName() : type.getSimpleName().toLowerCase();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    DatabaseField f = field.getAnnotation(DatabaseField.class);
                    if (f == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    Column column = new Column(field, f);
                    columns.add(column);
                    if (f.id()) {
                        id = column;
                    }
                }
            }
            if (id == null) {
                throw new SQLException(type.getName() + " has no id field");
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                sql.append(i == 0 ? "" : ", ").append(column.column).append(' ').append(column.sqlType());
                if (column == id) {
                    sql.append(" PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }
    }

    /** One annotated field: its column and how its value is kept in SQLite. */
    private static final class Column {
        final Field field;
        final String column;
        final boolean enumOrdinal;

        Column(Field field, DatabaseField annotation) {
            this.field = field;
            field.setAccessible(true);
            column = annotation.columnName().isEmpty() ? field.getName() : annotation.columnName();
            enumOrdinal = annotation.dataType() == DataType.ENUM_INTEGER;
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == String.class || t.isEnum() && !enumOrdinal) {
                return "TEXT";
            } else if (t == byte[].class) {
                return "BLOB";
            } else if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
                return "REAL";
            }
            return "INTEGER";
        }

        void write(Object object, ContentValues values) throws IllegalAccessException {
            Object v = field.get(object);
            if (v == null) {
                values.putNull(column);
            } else if (v instanceof Date) {
                values.put(column, ((Date) v).getTime());
            } else if (v instanceof Enum) {
                if (enumOrdinal) {
                    values.put(column, ((Enum<?>) v).ordinal());
                } else {
                    values.put(column, ((Enum<?>) v).name());
                }
            } else if (v instanceof Boolean) {
                values.put(column, (Boolean) v ? 1 : 0);
            } else if (v instanceof byte[]) {
                values.put(column, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(column, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(column, ((Number) v).longValue());
            } else {
                values.put(column, v.toString());
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Cursor c, Object object) throws IllegalAccessException {
            int i = c.getColumnIndexOrThrow(column);
            Class<?> t = field.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    field.set(object, null);
                }
            } else if (t == String.class) {
                field.set(object, c.getString(i));
            } else if (t == Date.class) {
                field.set(object, new Date(c.getLong(i)));
            } else if (t.isEnum()) {
                Object[] constants = t.getEnumConstants();
                field.set(object, enumOrdinal ? constants[c.getInt(i)] : Enum.valueOf((Class<Enum>) t, c.getString(i)));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(object, c.getInt(i) != 0);
            } else if (t == byte[].class) {
                field.set(object, c.getBlob(i));
            } else if (t == double.class || t == Double.class) {
                field.set(object, c.getDouble(i));
            } else if (t == float.class || t == Float.class) {
                field.set(object, c.getFloat(i));
            } else if (t == long.class || t == Long.class) {
                field.set(object, c.getLong(i));
            } else if (t == int.class || t == Integer.class) {
                field.set(object, c.getInt(i));
            } else if (t == short.class || t == Short.class) {
                field.set(object, c.getShort(i));
            }
        }
    }
}
