// Stand-in for ReActiveAndroid's Select (not served by any registry): reads models of a table,
// with a parameterised where clause, an order and a limit.
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroidAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Select {
    private Select() {
    }

    public static <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> {
        private final Class<T> type;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();
        private String orderBy;
        private String limit;

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String clause, Object... whereArgs) {
            if (where.length() > 0) where.append(" AND ");
            where.append('(').append(clause).append(')');
            for (Object a : whereArgs) args.add(String.valueOf(a));
            return this;
        }

        public From<T> orderBy(String order) {
            this.orderBy = order;
            return this;
        }

        public From<T> limit(int count) {
            this.limit = Integer.toString(count);
            return this;
        }

        public List<T> fetch() {
            List<T> result = new ArrayList<>();
            try (Cursor c = query(limit)) {
                while (c.moveToNext()) {
                    result.add(ReActiveAndroidAccess.<T>read(type, c));
                }
            }
            return result;
        }

        public T fetchSingle() {
            try (Cursor c = query("1")) {
                return c.moveToFirst() ? ReActiveAndroidAccess.<T>read(type, c) : null;
            }
        }

        public int count() {
            try (Cursor c = query(limit)) {
                return c.getCount();
            }
        }

        private Cursor query(String lim) {
            return ReActiveAndroidAccess.db(type).query(ReActiveAndroidAccess.table(type), null,
                    where.length() > 0 ? where.toString() : null,
                    args.isEmpty() ? null : args.toArray(new String[0]), null, null, orderBy, lim);
        }

        @Override
        public String toString() {
            return "Select " + type.getSimpleName() + " where " + where + " " + Arrays.toString(args.toArray());
        }
    }
}
