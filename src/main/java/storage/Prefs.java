/*
 * Every call opens the same private SharedPreferences file, so all callers read and write one
 * shared store.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remote config's preferences file (last version and updateTime of the server's answer).
 */
public class Prefs {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cconfig_sp", Context.MODE_PRIVATE);
    }
}
