package prefsstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The A/B test's preferences file; init gives it the context it opens the file with.
 */
public class PrefsManager {
    private static final PrefsManager instance = new PrefsManager();

    private SharedPreferences preferences;

    public static PrefsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("abtest_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
