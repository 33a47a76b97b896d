/*
 * Shares one SQLite connection among nested users through an open count, and caches the newest
 * activated __cc row until notifyChanged clears it. Every public method locks the instance, so
 * counting, the query and the cache never interleave across threads. Code that changes __cc must
 * call notifyChanged, or getRecord keeps returning the old record.
 */
package storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.ConfigRecord;

/**
 * The remote config's database: table __cc keeps each fetched config (__ts the server's updateTime, __c the
 * entries, __a "1" once activated). open() and close() pair up; the connection closes with the last close().
 */
public class DbManager {
    private static DbManager instance;

    private final SQLiteOpenHelper helper;
    /**
     * Number of open calls not yet matched by close; the database exists only while this is above
     * zero.
     */
    private int openCount = 0;
    private ConfigRecord liveRecord;

    /**
     * Set by the first open and nulled by the last close, so it may be used only between them.
     */
    public SQLiteDatabase database;

    private DbManager(Context context) {
        helper = new SQLiteOpenHelper(context, "cconfig.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS __cc (_id INTEGER PRIMARY KEY AUTOINCREMENT, __ts INTEGER, __c TEXT, __a TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void open() {
        // Example: open, open, close leaves the count at 1 and the connection up; a second close
        // drops it to 0 and closes it.
        if (openCount++ == 0) {
            database = helper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        // A close with no open pending is ignored, so the count never goes negative.
        if (openCount > 0 && --openCount == 0) {
            helper.close();
            database = null;
        }
    }

    /**
     * The newest activated record, read once after each change; an empty record when none was activated.
     */
    public synchronized ConfigRecord getRecord() {
        if (liveRecord != null) {
            return liveRecord;
        }
        ConfigRecord record = new ConfigRecord();
        open();
        try (Cursor cursor = database.rawQuery("SELECT __ts, __c, __a FROM __cc WHERE __a = ? ORDER BY _id DESC LIMIT 1", new String[]{"1"})) {
            if (cursor.moveToFirst()) {
                record.timestamp = cursor.getString(0);
                record.content = cursor.getString(1);
                record.active = cursor.getString(2);
            }
        } finally {
            close();
        }
        // An empty record is cached too, so the table is not queried again until notifyChanged.
        liveRecord = record;
        return record;
    }

    /** The table changed: the next getRecord reads it again. */
    public synchronized void notifyChanged() {
        liveRecord = null;
    }
}
