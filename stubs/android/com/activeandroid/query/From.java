package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** Part of the ActiveAndroid stand-in: a query of one model's table, its values as parameters. */
public final class From {

    private final Class<? extends Model> type;
    private String where = null;
    private String[] arguments = null;
    private String orderBy = null;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * A second where call replaces the first clause and its arguments here; the real library joins
     * successive where clauses with AND.
     */
    public From where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) arguments[i] = String.valueOf(args[i]);
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> models = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(Model.tableName(type), null, where,
                arguments, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = (T) type.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }
}
