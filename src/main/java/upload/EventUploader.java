/*
 * Each pushed record becomes a JSON object stored as one row with its creation time, and uploads
 * run on a single worker thread, so batches never overlap. An upload first drops rows older than
 * SdkConfig.maxStoreAgeMs, then repeatedly reads the oldest maxBatchSize rows, posts them with the
 * device fields, and deletes exactly those ids after a 200 answer. init must run before any other
 * call, since every database access goes through store. Only the newest maxCacheSize rows are ever
 * kept.
 */
package upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import analytics.EventRecord;
import analytics.SdkConfig;

import app.info.TaskScheduler;
import app.network.HttpClient;

import com.zenratra.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the agents' events and profile changes in SQLite until the analytics server has them, and uploads them in
 * batches of SdkConfig.maxBatchSize, one upload at a time. A failed batch stays for the next upload.
 */
public class EventUploader {
    /**
     * Delay between timer rounds, and before the first one.
     */
    private static final long TIMER_INTERVAL_MS = 15000L;

    private static EventUploader instance;

    /**
     * One thread, so queued uploadNow calls run one after another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private SQLiteOpenHelper store;

    public static synchronized EventUploader getInstance() {
        if (instance == null) {
            instance = new EventUploader();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // A second init is ignored; the database opened with the first context stays.
        if (store != null) {
            return;
        }
        store = new SQLiteOpenHelper(context.getApplicationContext(), "eas_events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Sends what earlier runs left behind. */
    public void start() {
        if (hasPendingEvents()) {
            uploadNow();
        }
    }

    /** Uploads every 15 s while anything is kept. */
    public void startTimer() {
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (hasPendingEvents()) {
                    uploadNow();
                }
                // The runnable reschedules itself after each round, so one call keeps it going for
                // the life of the process; each further call starts another chain.
                TaskScheduler.getInstance().schedule(this, TIMER_INTERVAL_MS);
            }
        }, TIMER_INTERVAL_MS);
    }

    /** A tracked event: eventName names it. */
    public void pushEvent(EventRecord record) {
        keep("track", record);
    }

    /** A user property change: profileType is its kind (user_add, user_set, user_setonce). */
    public void pushProfile(EventRecord record) {
        keep(record.profileType, record);
    }

    public boolean hasPendingEvents() {
        // Throws if init has not run, as store is still null.
        return DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "events") > 0;
    }

    public void uploadNow() {
        worker.execute(this::uploadAll);
    }

    private void keep(String kind, EventRecord record) {
        try {
            JSONObject event = new JSONObject()
                    .put("__type", kind)
                    .put("__appid", record.appKey)
                    .put("__event", record.eventName)
                    .put("__event_id", record.eventId)
                    .put("__props", record.eventData)
                    .put("__time", record.serverTimeMillis)
                    .put("__time_type", record.timeType)
                    .put("__elapsed", record.startRealtime);
            ContentValues values = new ContentValues();
            values.put("created", System.currentTimeMillis());
            values.put("data", event.toString());
            SQLiteDatabase db = store.getWritableDatabase();
            db.insert("events", null, values);
            // Keeps only the newest maxCacheSize rows: with a limit of 3 and ids 1 to 4, inserting
            // id 4 deletes id 1.
            db.delete("events", "id NOT IN (SELECT id FROM events ORDER BY id DESC LIMIT ?)",
                    new String[]{String.valueOf(SdkConfig.maxCacheSize)});
        } catch (JSONException e) {
            Logger.warn("event not kept: " + e.getMessage());
        }
    }

    private void uploadAll() {
        SQLiteDatabase db = store.getWritableDatabase();
        // Rows created before now minus maxStoreAgeMs are removed unsent.
        db.delete("events", "created < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - SdkConfig.maxStoreAgeMs)});
        String url = SdkConfig.getInstance().isInland ? SdkConfig.trackUrlCn : SdkConfig.trackUrl;
        // Each round takes the oldest rows by id, so events go out in the order they were stored;
        // the loop ends when a read finds no rows, a send fails or JSON parsing fails.
        while (true) {
            List<String> ids = new ArrayList<>();
            JSONArray events = new JSONArray();
            try (Cursor cursor = db.rawQuery("SELECT id, data FROM events ORDER BY id LIMIT ?",
                    new String[]{String.valueOf(SdkConfig.maxBatchSize)})) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                    events.put(new JSONObject(cursor.getString(1)));
                }
                if (ids.isEmpty()) {
                    return;
                }
                String body = new JSONObject().put("device", deviceFields()).put("events", events).toString();
                if (!send(url, body)) {
                    // A failed send leaves this batch and all later rows for the next upload.
                    return;
                }
            } catch (JSONException e) {
                Logger.warn("upload: " + e.getMessage());
                // A row whose text no longer parses ends the run here, before any delete.
                return;
            }
            // Rows are deleted only now, after the server accepted the batch; events stored
            // meanwhile have other ids and stay.
            for (String id : ids) {
                db.delete("events", "id = ?", new String[]{id});
            }
            SdkConfig.lastUploadTime = System.currentTimeMillis();
            SdkConfig.uploadCount++;
        }
    }

    private boolean send(String url, String body) {
        // An array so the callback can write the result; it is read right after request returns,
        // so only an answer delivered by then counts, and onError leaves it false.
        final boolean[] delivered = new boolean[1];
        HttpClient.request(url, null, body, true, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.HttpResponse response) {
                // Any code other than 200, even another 2xx, counts as not delivered.
                delivered[0] = response.code == HttpURLConnection.HTTP_OK;
                Logger.debug("upload answered " + response.code);
            }

            @Override
            public void onError(HttpClient.HttpResponse response) {
                Logger.debug("upload failed: " + response.message);
            }
        });
        return delivered[0];
    }

    /**
     * Device and app fields taken from SdkConfig at each upload and sent once per batch rather
     * than per event.
     */
    private static JSONObject deviceFields() throws JSONException {
        SdkConfig config = SdkConfig.getInstance();
        return new JSONObject()
                .put("__did", config.did)
                .put("__model", config.deviceModel)
                .put("__device_id", config.deviceId)
                .put("__pkg_name", config.packageName)
                .put("__carrier", config.carrier)
                .put("__lang", config.language)
                .put("__device_type", config.deviceType)
                .put("__screen_width", config.screenWidth)
                .put("__screen_height", config.screenHeight)
                .put("__tz", config.timeZone)
                .put("__tz_offset", config.timeZoneOffset)
                .put("__sdk_version", config.sdkVersion)
                .put("__orientation", config.orientation)
                .put("__reg", config.geoCountry)
                .put("__store", config.storeName);
    }
}
