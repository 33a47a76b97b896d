package prefs;

/**
 * Ignores the given defaults: reads always return false, 0 or an empty string, and writes are
 * discarded.
 */
class NoOpPrefs implements PrefsStore
{
    @Override
    public boolean getBoolean(String nombre, boolean defecto)
    {
        return false;
    }

    @Override
    public long getLong(String nombre, long defecto)
    {
        return 0;
    }

    @Override
    public String getString(String nombre, String defecto)
    {
        return "";
    }

    @Override
    public void putBoolean(String nombre, boolean valor)
    {

    }

    @Override
    public void putLong(String nombre, long valor)
    {

    }

    @Override
    public void putString(String nombre, String valor)
    {

    }
}
