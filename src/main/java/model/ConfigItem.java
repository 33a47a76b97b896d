package model;

/**
 * One remote config entry: key, value, and the server's type, extra and group fields.
 */
public class ConfigItem {
    public String key;
    public String value;
    public String type;
    public String extra;
    public String group;

    @Override
    public String toString() {
        return "{key=" + key + ", value=" + value + ", type=" + type + ", extra=" + extra + ", group=" + group + "}";
    }
}
