// Stand-in for ActiveAndroid's Select (not served by any registry); the link reader SDK reads its
// setup records with it, from the same store as its ReActiveAndroid models.
package com.activeandroid.query;

import com.reactiveandroid.Model;

public class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
