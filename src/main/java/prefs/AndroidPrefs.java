package prefs;

import android.content.Context;

import prefsstorage.PrefsManager;

/**
 * Holds no state: every read and write goes to the PrefsManager singleton, so all instances share
 * one storage.
 */
class AndroidPrefs implements PrefsStore
{
    @Override
    public boolean getBoolean(String nombre, boolean defecto)
    {
        return PrefsManager.getInstance().getBoolean(nombre, defecto);
    }

    @Override
    public long getLong(String nombre, long defecto)
    {
        return PrefsManager.getInstance().getLong(nombre, defecto);
    }

    @Override
    public String getString(String nombre, String defecto)
    {
        return PrefsManager.getInstance().getString(nombre, defecto);
    }

    @Override
    public void putBoolean(String nombre, boolean valor)
    {
        PrefsManager.getInstance().putBoolean(nombre, valor);
    }

    @Override
    public void putLong(String nombre, long valor)
    {
        PrefsManager.getInstance().putLong(nombre, valor);
    }

    @Override
    public void putString(String nombre, String valor)
    {
        PrefsManager.getInstance().putString(nombre, valor);
    }

    /**
     * Every construction calls PrefsManager.init again with this context.
     */
    public AndroidPrefs(Context context)
    {
        PrefsManager.getInstance().init(context);
    }
}
