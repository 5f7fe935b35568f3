package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

/**
 * Part of the ActiveAndroid stand-in: a row of a model's table.
 */
public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public static void delete(Class<? extends Model> type, long id) {
        ActiveAndroid.getDatabase().delete(tableName(type), "Id = ?", new String[]{String.valueOf(id)});
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static boolean isInteger(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    /**
     * Fills Id and the Column fields from the cursor's row.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                int index = cursor.getColumnIndexOrThrow(column.name());
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Only int and long fields are read as numbers here; all others are read as text,
                // where the real library also converts booleans, floating-point numbers and
                // related models.
                if (cursor.isNull(index)) field.set(this, type.isPrimitive() ? field.get(this) : null);
                else if (type == int.class || type == Integer.class) field.set(this, cursor.getInt(index));
                else if (isInteger(field)) field.set(this, cursor.getLong(index));
                else field.set(this, cursor.getString(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
