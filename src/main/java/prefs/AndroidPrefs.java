/*
 * A PrefsStore that reads and writes through the PrefsManager singleton. The constructor
 * initialises that singleton with the given Context. Each getter and setter then fetches the
 * singleton again and forwards the key and the value or default to it.
 */
package prefs;

import android.content.Context;

import prefsstorage.PrefsManager;

class AndroidPrefs implements PrefsStore
{
    @Override
    public boolean getBoolean(String key, boolean defaultValue)
    {
        return PrefsManager.getInstance().getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue)
    {
        return PrefsManager.getInstance().getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue)
    {
        return PrefsManager.getInstance().getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value)
    {
        PrefsManager.getInstance().putBoolean(key, value);
    }

    @Override
    public void putLong(String key, long value)
    {
        PrefsManager.getInstance().putLong(key, value);
    }

    @Override
    public void putString(String key, String value)
    {
        PrefsManager.getInstance().putString(key, value);
    }

    /**
     * Must succeed before any getter or setter is used; because init goes to a shared singleton,
     * building a second AndroidPrefs calls init again on the same manager.
     */
    public AndroidPrefs(Context context)
    {
        PrefsManager.getInstance().init(context);
    }
}
