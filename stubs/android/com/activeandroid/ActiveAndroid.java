package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Stand-in for ActiveAndroid, which no registry serves: models kept in the app's SQLite database
 * "Application.db", one table a model class named in the manifest's AA_MODELS meta-data, made
 * from its Table and Column annotations (columns Id, then each Column).
 */
public final class ActiveAndroid {

    private static SQLiteDatabase database;

    public static void initialize(final Context context) {
        // Name and version are fixed here, unlike the real library, which reads them from
        // AA_DB_NAME and AA_DB_VERSION meta-data.
        database = new SQLiteOpenHelper(context, "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try {
                    String models = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("AA_MODELS");
                    for (String name : models.split(",")) {
                        Class<?> type = Class.forName(name.trim(), false, context.getClassLoader());
                        StringBuilder sql = new StringBuilder("CREATE TABLE " + Model.tableName(type)
                                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : type.getDeclaredFields()) {
                            Column column = field.getAnnotation(Column.class);
                            if (column != null) {
                                sql.append(", ").append(column.name()).append(Model.isInteger(field) ? " INTEGER" : " TEXT");
                            }
                        }
                        db.execSQL(sql.append(")").toString());
                    }
                } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }

            // Empty here; the real library runs migration scripts from the app's assets on
            // upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
