/*
 * A single entry point for the game's A/B values: init readies the preferences store and starts
 * the helper's experiment requests, and later reads all go through the experiment cache singleton.
 */
package abtest;

import android.content.Context;

import callback.ActivationListener;
import prefs.PrefsRegistry;

/**
 * The A/B tests: init starts the experiment requests; values are read from the experiment cache.
 */
public class ABTest {
    private static final ABTest instance = new ABTest();

    public static ABTest getInstance() {
        return instance;
    }

    public static void init(Context context, ActivationListener listener) {
        // The experiment cache keeps its experiments in these preferences.
        PrefsRegistry.init(context);
        new ABTestHelper().init(context, listener);
    }

    /** The running experiment's value for the key, or the default where the cache has none. */
    public <T> T getValue(String key, T defaultValue) {
        T value = ExperimentCacheManager.getInstance().getExperimentValue(key, defaultValue);
        // A null from the cache, even with a default passed in, still yields the caller's default,
        // so only a null default can bring null back.
        return value == null ? defaultValue : value;
    }

    /** The path of the running experiment that holds the key. */
    public String getString(String key) {
        return ExperimentCacheManager.getInstance().getExperimentPath(key);
    }
}
