// Stand-in for ActiveAndroid's From (not served by any registry): a query on one model table,
// run through the ReActiveAndroid stand-in.
package com.activeandroid.query;

import com.reactiveandroid.Model;

import java.util.List;

public class From<T extends Model> {
    private final com.reactiveandroid.query.Select.From<T> query;

    From(Class<T> type) {
        query = com.reactiveandroid.query.Select.from(type);
    }

    public From<T> where(String clause, Object... args) {
        query.where(clause, args);
        return this;
    }

    public From<T> orderBy(String order) {
        query.orderBy(order);
        return this;
    }

    public List<T> execute() {
        return query.fetch();
    }

    public T executeSingle() {
        return query.fetchSingle();
    }
}
