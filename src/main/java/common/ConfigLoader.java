package common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.MetaDataReader;

/**
 * The A/B test request body: the app, as the config server knows it, and the install whose groups are asked.
 */
public class ConfigLoader {

    public static JSONObject loadRequestConfig(Context context) throws JSONException {
        JSONObject config = util.ConfigLoader.loadConfig(context);
        config.put("distinct_id", MetaDataReader.getDeviceId(context));
        return config;
    }
}
