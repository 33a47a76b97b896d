package prefs;

class NoOpPrefs implements PrefsStore
{
    @Override
    public boolean getBoolean(String key, boolean defaultValue)
    {
        return false;
    }

    @Override
    public long getLong(String key, long defaultValue)
    {
        return 0;
    }

    @Override
    public String getString(String key, String defaultValue)
    {
        // An empty string is returned even when defaultValue is null.
        return "";
    }

    @Override
    public void putBoolean(String key, boolean value)
    {

    }

    @Override
    public void putLong(String key, long value)
    {

    }

    @Override
    public void putString(String key, String value)
    {

    }
}
