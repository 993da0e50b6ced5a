// Stand-in for ReActiveAndroid's Delete (not served by any registry): removes the rows of a table.
package com.reactiveandroid.query;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroidAccess;

public final class Delete {
    private Delete() {
    }

    public static <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> {
        private final Class<T> type;

        From(Class<T> type) {
            this.type = type;
        }

        public int execute() {
            return ReActiveAndroidAccess.db(type).delete(ReActiveAndroidAccess.table(type), null, null);
        }
    }
}
