// Stand-in for ReActiveAndroid's table info (not served by any registry): reads a model class's
// @Table, @PrimaryKey and @Column fields and moves values between fields and SQLite rows.
package com.reactiveandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ModelInfo {
    private static final Map<Class<?>, ModelInfo> CACHE = new HashMap<>();
    private static final Gson GSON = new Gson();

    final Class<?> type;
    final String table;
    final Field idField;
    final List<Field> columns = new ArrayList<>();

    private ModelInfo(Class<?> type) {
        this.type = type;
        this.table = type.getAnnotation(Table.class).name();
        Field id = null;
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    id = f;
                } else if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    columns.add(f);
                }
            }
        }
        this.idField = id;
    }

    static synchronized ModelInfo of(Class<?> type) {
        ModelInfo info = CACHE.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    static String column(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns) {
            sb.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
        }
        for (Field f : columns) {
            if (Model.class.isAssignableFrom(f.getType())) {
                Column c = f.getAnnotation(Column.class);
                sb.append(", FOREIGN KEY(").append(column(f)).append(") REFERENCES ")
                        .append(f.getType().getAnnotation(Table.class).name()).append("(id) ON UPDATE ")
                        .append(c.onUpdate().name().replace('_', ' ')).append(" ON DELETE ")
                        .append(c.onDelete().name().replace('_', ' '));
            }
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == short.class || t == Short.class || t == Date.class
                || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    Long getId(Object model) {
        try {
            return idField != null ? (Long) idField.get(model) : null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void setId(Object model, Long id) {
        try {
            if (idField != null) idField.set(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    ContentValues toValues(Object model) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns) {
                String name = column(f);
                Object v = f.get(model);
                Class<?> t = f.getType();
                if (v == null) cv.putNull(name);
                else if (v instanceof Integer) cv.put(name, (Integer) v);
                else if (v instanceof Long) cv.put(name, (Long) v);
                else if (v instanceof Short) cv.put(name, (Short) v);
                else if (v instanceof Boolean) cv.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Float) cv.put(name, (Float) v);
                else if (v instanceof Double) cv.put(name, (Double) v);
                else if (v instanceof byte[]) cv.put(name, (byte[]) v);
                else if (v instanceof String) cv.put(name, (String) v);
                else if (v instanceof Date) cv.put(name, ((Date) v).getTime());
                else if (v instanceof Enum) cv.put(name, ((Enum<?>) v).name());
                else if (v instanceof Model) {
                    Model ref = (Model) v;
                    if (ref.getId() == null) ref.save();
                    cv.put(name, ref.getId());
                } else cv.put(name, GSON.toJson(v, t));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    <T> T fromCursor(Cursor c) {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object model = ctor.newInstance();
            setId(model, c.getLong(c.getColumnIndexOrThrow("id")));
            for (Field f : columns) {
                int i = c.getColumnIndex(column(f));
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == byte[].class) f.set(model, c.getBlob(i));
                else if (t == String.class) f.set(model, c.getString(i));
                else if (t == Date.class) f.set(model, new Date(c.getLong(i)));
                else if (t.isEnum()) f.set(model, Enum.valueOf((Class) t, c.getString(i)));
                else if (Model.class.isAssignableFrom(t)) f.set(model, Model.load((Class) t, c.getLong(i)));
                else f.set(model, GSON.fromJson(c.getString(i), t));
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
    }
}
