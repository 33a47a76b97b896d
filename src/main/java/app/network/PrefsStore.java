/*
 * A lazily created singleton over the eas_sdk preferences file, with typed getters and setters
 * that FidManager writes through. Each key must be read back with the type it was written with.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics values kept on the device, in one preferences file. init must run before getInstance is used.
 */
public class PrefsStore {
    // BillingInfo's com.zenratra.utils.CacheManager reads __fid_<appId>, __bid_<appId>, __first_start_time_<appId>,
    // __did and __reg_reo_count from this same file, with the types written here.
    public static final String PREFS_NAME = "eas_sdk";

    private static PrefsStore instance;

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later init calls are ignored, so the first context's file stays in use.
        if (instance == null) {
            instance = new PrefsStore(context);
        }
    }

    public static PrefsStore getInstance() {
        // null until init has run.
        return instance;
    }

    /** null when the key is absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key written with another type, e.g. getInt on a long, throws
        // ClassCastException instead of returning the default.
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
