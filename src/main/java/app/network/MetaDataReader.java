/*
 * Static lookups with no shared state: manifest meta-data through the package manager, and device
 * facts from Build, settings, the system configuration, the locale and the display metrics.
 * getMetaString and getMetaBoolean both rely on getMetaData returning null for an absent or
 * unreadable key.
 */
package app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/** Reads the manifest's meta-data and the device facts that the analytics upload carries. */
public class MetaDataReader {

    /** The meta-data value as text, whatever its type in the manifest; null when absent or unreadable. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns any stored type, so an integer 5 becomes "5" and a boolean true
            // becomes "true".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** The meta-data value as text, "" when absent. */
    public static String getMetaString(Context context, String key) {
        String value = getMetaData(context, key);
        return value == null ? "" : value;
    }

    /** True only for a value of true (a boolean or the text "true"). */
    public static boolean getMetaBoolean(Context context, String key) {
        // parseBoolean ignores case and treats null as false, so "TRUE" counts as true and an
        // absent key as false.
        return Boolean.parseBoolean(getMetaData(context, key));
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The device's id (ANDROID_ID), "" when the device gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The mobile network's code (MCC and MNC), "" without a SIM. */
    public static String getCarrier() {
        Configuration config = Resources.getSystem().getConfiguration();
        // An mcc of 0 means none is known. Otherwise mcc is padded to three digits and mnc to at
        // least two, e.g. 310 and 4 give "31004", and 310 and 260 give "310260".
        return config.mcc == 0 ? "" : String.format(Locale.US, "%03d%02d", config.mcc, config.mnc);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits, so large and xlarge screens both count as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken from the current configuration, so width and height swap when the device rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
