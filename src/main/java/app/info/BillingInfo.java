/*
 * Builds a JSON object of attribution fields for the host app, but only when the class
 * analytics.DataAgent can be loaded; otherwise the object comes back empty. The app id and store
 * are read from manifest meta-data first, and the appId and storeName fields of the SdkConfig
 * singleton are read by reflection when the manifest has none. The resolved app id then selects
 * which cached identifiers CacheManager returns. readMetaData is a separate helper that reads
 * manifest meta-data directly through PackageManager.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import analytics.SdkConfig;
import app.network.MetaDataReader;

import com.zenratra.utils.CacheManager;
import com.zenratra.utils.Logger;
import com.zenratra.utils.StringUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingInfo {

    /**
     * 构建归因实体
     */
    public static JSONObject buildBillingInfo(Context context) {
        // Created before the try so the caller never gets null: an early return yields an empty
        // object, and a JSONException can leave it partly filled.
        JSONObject jsonObject = new JSONObject();
        try {
            //判断 数据采集类 存不存在
            if (!isDataAgentAvailable()) {
                return jsonObject;
            }
            //配置默认的缓存管理类
            CacheManager cacheManager = CacheManager.getInstance(context.getApplicationContext());
            // 读取 清单 文件meta
            String appId = MetaDataReader.getMetaData(context, "EAS_APP_ID");
            Logger.log("SDK_Sample_Billing", "清单文件的appid:" + appId);
            // The reflection fallback runs only when the manifest value is empty, and it returns
            // "" on any failure, so appId can still be empty after this step.
            if (StringUtils.isEmpty(appId)) {
                appId = getReflectedAppId();
            }
            Logger.log("SDK_Sample_Billing", "反射获取的appid:" + getReflectedAppId());
            // 读取 清单 文件meta
            String store = MetaDataReader.getMetaData(context, "APP_STORE");
            // 优先清单 没有 就用 反射
            Logger.log("SDK_Sample_Billing", "清单文件的 APP_STORE:" + store);
            if (StringUtils.isEmpty(store)) {
                store = getReflectedStore();
            }
            Logger.log("SDK_Sample_Billing", "反射获取的 store:" + getReflectedStore());
            //获取缓存
            String fid = cacheManager.getString("__fid_" + appId);
            Logger.log("SDK_Sample_Billing", "缓存中获取的 fid :" + fid);
            String bid = cacheManager.getString("__bid_" + appId);
            Logger.log("SDK_Sample_Billing", "缓存中获取的 bid :" + bid);
            // A missing start time is read as 0 and written to the JSON as 0, not as null.
            long first_start_time = cacheManager.getLong("__first_start_time_" + appId, 0);
            Logger.log("SDK_Sample_Billing", "缓存中获取的 first_start_time :" + first_start_time);
            // did and reg are read under fixed keys without the app-id suffix, so they do not
            // change with the resolved app id.
            String did = cacheManager.getString("__did");
            Logger.log("SDK_Sample_Billing", "缓存中获取的 did :" + did);
            String reg = cacheManager.getString("__reg_reo_count");
            Logger.log("SDK_Sample_Billing", "缓存中获取的 reg :" + reg);
            String pkg_name = context.getPackageName();
            Logger.log("SDK_Sample_Billing", "缓存中获取的 pkg_name :" + pkg_name);

            // Values that StringUtils.isEmpty rejects are stored as JSONObject.NULL, which keeps
            // the key with a null value; org.json put with a Java null would remove the key
            // instead.
            jsonObject.put("__did", StringUtils.isEmpty(did) ? JSONObject.NULL : did);
            jsonObject.put("__fid", StringUtils.isEmpty(fid) ? JSONObject.NULL : fid);
            jsonObject.put("__reg", StringUtils.isEmpty(reg) ? JSONObject.NULL : reg);
            jsonObject.put("__bid", StringUtils.isEmpty(bid) ? JSONObject.NULL : bid);
            jsonObject.put("__appid", StringUtils.isEmpty(appId) ? JSONObject.NULL : appId);
            jsonObject.put("__first_start_time", first_start_time);
            jsonObject.put("__pkg_name", pkg_name);
            jsonObject.put("__platform", 1);
            jsonObject.put("__store", StringUtils.isEmpty(store) ? JSONObject.NULL : store);

        } catch (JSONException e) {
            // Only JSONException is caught here, so any other exception thrown above reaches the
            // caller.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 读取meta 信息
     */
    public static String readMetaData(Context context, String dataKey) {
        // A null or empty key returns null without touching PackageManager.
        if (TextUtils.isEmpty(dataKey)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // The GET_META_DATA flag is what fills applicationInfo.metaData; without it the
                // bundle is null and every lookup returns null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString returns null when the key is absent or its value is not
                        // a String, such as a numeric meta-data value.
                        resultData = applicationInfo.metaData.getString(dataKey);
                    }
                }
            }
        } catch (Exception e) {
            // 读取失败时返回 null
        }
        // Any failure, including the package lookup throwing NameNotFoundException, leaves the
        // result null.
        return resultData;
    }

    /**
     * 判断 数据采集类是否存在
     */
    public static boolean isDataAgentAvailable() {
        return isClassPresent("analytics.DataAgent");
    }

    public static boolean isClassPresent(String className) {
        try {
            // Class.forName with one argument also initializes the class, so its static
            // initializers run the first time this succeeds.
            Class.forName(className);
            return true; // Class found successfully
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is caught; Errors raised while linking or initializing
            // the class propagate to the caller.
            return false; // Class not found
        }
    }

    /**
     * 反射获取 appid 默认 值为 "" 空字符串
     */
    public static String getReflectedAppId() {
        String mainAppId = "";
        try {
            //触发 SdkConfig 类的初始化动作
            int uploadCount = SdkConfig.uploadCount;
            // getInstance is static, so it is invoked with a null target. getDeclaredField only
            // finds a field declared on SdkConfig itself, and setAccessible lets a private field
            // be read.
            Object instance = SdkConfig.class.getMethod("getInstance").invoke(null);
            Field dataUrlField = SdkConfig.class.getDeclaredField("appId");
            dataUrlField.setAccessible(true);
            // A non-String field value throws ClassCastException, which the catch below turns into
            // the "" default.
            mainAppId = (String) dataUrlField.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainAppId;
    }

    /**
     * 反射获取 store 默认 值为 "" 空字符串
     */
    public static String getReflectedStore() {
        String mainStore = "";
        try {
            //触发 SdkConfig 类的初始化动作
            int uploadCount = SdkConfig.uploadCount;
            Object instance = SdkConfig.class.getMethod("getInstance").invoke(null);
            // Same lookup as getReflectedAppId, reading the "storeName" field instead.
            Field dataUrlField = SdkConfig.class.getDeclaredField("storeName");
            dataUrlField.setAccessible(true);
            // As with the app id, a missing method, missing field or wrong field type leaves the
            // "" default.
            mainStore = (String) dataUrlField.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainStore;
    }
}
