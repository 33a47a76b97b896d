/*
 * Typed key-value store; each implementation decides whether defaultValue is used.
 */
package prefs;

public interface PrefsStore
{
    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
