package prefs;

/**
 * Getters take a fallback value; NoOpPrefs ignores it.
 */
public interface PrefsStore
{
    boolean getBoolean(String nombre, boolean defecto);

    long getLong(String nombre, long defecto);

    String getString(String nombre, String defecto);

    void putBoolean(String nombre, boolean valor);

    void putLong(String nombre, long valor);

    void putString(String nombre, String valor);
}
