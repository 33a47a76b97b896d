/*
 * Copies org.json trees and turns each `java.util.Date` value into a "yyyy-MM-dd HH:mm:ss.SSS"
 * string in the given time zone, recursing into nested arrays and objects. `formatDatesInArray`
 * and `formatDatesInObject` call each other and always build new containers. `copyFormattedDates`
 * does the same for the top-level keys but writes into the caller's `target`. Leaf values that are
 * not dates are put into the new containers as they are, and a null `timeZone` leaves each
 * formatter on the JVM default zone.
 */
package app.network;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMerger {

    // 格式化支持Date，并且支持嵌套的JSONArray和JSONObject
    public static JSONArray formatDatesInArray(JSONArray jsonArray, TimeZone timeZone) {
        JSONArray newJsonArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            // Java null entries are dropped, so later elements move down one index.
            // `JSONObject.NULL` is not Java null and is copied.
            if (value != null) {
                if (value instanceof Date) {
                    // A new formatter is made for each date, so no `SimpleDateFormat` instance is
                    // shared between calls or threads.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    if (timeZone != null) {
                        dateFormat.setTimeZone(timeZone);
                    }
                    // Milliseconds always take three digits, so a time 5 ms past a whole second
                    // ends in ".005".
                    String formattedDate = dateFormat.format((Date) value);
                    newJsonArray.put(formattedDate);
                } else if (value instanceof JSONArray) {
                    newJsonArray.put(formatDatesInArray((JSONArray) value, timeZone));
                } else if (value instanceof JSONObject) {
                    newJsonArray.put(formatDatesInObject((JSONObject) value, timeZone));
                } else {
                    newJsonArray.put(value);
                }
            }
        }
        return newJsonArray;
    }


    // 递归格式化JSONObject中的Date对象，包括嵌套的JSONArray和JSONObject
    public static JSONObject formatDatesInObject(JSONObject jsonObject, TimeZone timeZone) {
        JSONObject newJsonObject = new JSONObject();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = jsonObject.get(key);
                if (value instanceof Date) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    if (timeZone != null) {
                        dateFormat.setTimeZone(timeZone);
                    }
                    String formattedDate = dateFormat.format((Date) value);
                    newJsonObject.put(key, formattedDate);
                } else if (value instanceof JSONArray) {
                    newJsonObject.put(key, formatDatesInArray((JSONArray) value, timeZone));
                } else if (value instanceof JSONObject) {
                    newJsonObject.put(key, formatDatesInObject((JSONObject) value, timeZone));
                } else {
                    newJsonObject.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newJsonObject;
    }


    /**
     * 格式化 Date 参数
     * @param source 源
     * @param target 目标
     * @param timeZone 时区
     */
    public static void copyFormattedDates(JSONObject source, JSONObject target, TimeZone timeZone) throws JSONException {
        // Keys in `target` that are absent from `source` remain, and matching keys are
        // overwritten. Unlike `formatDatesInObject`, a `JSONException` here ends the loop and
        // propagates, leaving `target` partly filled.
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            if (value instanceof Date) {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                if (timeZone != null) {
                    dateFormat.setTimeZone(timeZone);
                }
                String formattedDate = dateFormat.format((Date) value);
                target.put(key, formattedDate);
            } else if (value instanceof JSONArray) {
                target.put(key, formatDatesInArray((JSONArray) value, timeZone));
            } else if (value instanceof JSONObject) {
                target.put(key, formatDatesInObject((JSONObject) value, timeZone));
            } else {
                target.put(key, value);
            }
        }
    }
}
