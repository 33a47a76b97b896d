/*
 * Builds log text only; nothing here writes a log.
 */
package util;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats maps and JSON for log lines.
 */
public class LogUtils {

    public static String mapToString(Map<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // Each entry starts a new line, so the map a=1 gives a newline and then [K] -> a
                // [V] -> 1; a null or empty map gives an empty string.
                builder.append("\n[K] -> ").append(entry.getKey()).append(" [V] -> ").append(entry.getValue());
            }
        }
        return builder.toString();
    }

    public static String concurrentMapToString(ConcurrentHashMap<String, ?> map) {
        return mapToString(map);
    }

    /** Indented JSON; text that is no JSON object or array comes back as it is. */
    public static String formatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            String text = json.trim();
            // A leading bracket after trimming picks JSONArray, anything else JSONObject; both
            // indent by two spaces, and on a parse error the untrimmed input comes back.
            return text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
