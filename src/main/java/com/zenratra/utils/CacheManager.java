package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.network.PrefsStore;

/** Reads the analytics agent's preferences (the file its PrefsStore writes) with the types written there. */
public class CacheManager {
    private static CacheManager instance;
    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
