package com.activeandroid.query;

import com.activeandroid.Model;

/** Part of the ActiveAndroid stand-in: the start of a query. */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
