/*
 * Reads manifest meta-data through MetaDataReader; loadConfig's body pairs the EAS_APP_ID value
 * with the running package name.
 */
package util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.MetaDataReader;

/**
 * The remote config's flags from the manifest, and the request body by which the config server picks this
 * app's config.
 */
public class ConfigLoader {

    public static boolean getBooleanFlag(Context context, String name) {
        return MetaDataReader.getMetaBoolean(context, name);
    }

    /**
     * Throws JSONException only where JSONObject.put does; callers must handle it.
     */
    public static JSONObject loadConfig(Context context) throws JSONException {
        JSONObject config = new JSONObject();
        config.put("appId", MetaDataReader.getMetaData(context, "EAS_APP_ID"));
        config.put("packageName", context.getPackageName());
        return config;
    }
}
