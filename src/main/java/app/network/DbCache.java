/*
 * Keeps one table, kv, of text keys and values in its own database file. init creates the open
 * helper once, and the static getters and setters open the database lazily through it.
 */
package app.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A copy of a few analytics values (__did, the first start time) in SQLite, apart from the preferences file, so
 * they outlive a cleared one. init must run before the values are read or written.
 */
public class DbCache {
    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context context) {
        if (helper == null) {
            // The application context keeps the helper from holding on to whatever Activity or
            // Service was passed in.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "eas_cache.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
                }

                // Version 1 with an empty upgrade, so raising the version would leave the table as
                // it is.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** null when the key is absent. */
    public static String getValue(String key) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT v FROM kv WHERE k = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // The key is the primary key, so writing a key again replaces its row instead of failing.
        helper.getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
