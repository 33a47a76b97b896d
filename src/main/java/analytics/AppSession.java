/*
 * Holds per-app-key session state, with one cached instance per key. getInstance synchronizes on
 * the shared map, so callers asking for the same key get the same object. The constructor loads
 * ids and the active-day count from PrefsStore. The fid falls back to the global "__fid" entry
 * when the per-app one is empty. It then reconciles the first start time between PrefsStore and
 * DbCache. When SdkConfig.isFirstInstall is true, the prefs value is skipped and firstStartTime
 * comes from the DB copy, or stays 0.
 */
package analytics;

import com.zenratra.utils.Logger;

import app.network.DbCache;
import app.network.PrefsStore;
import com.zenratra.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSession {
    public String appKey = "";
    public String fidId = "";
    public String bidId = "";

    public int launchCount = 1;
    public long firstStartTime = 0;     // 应用首次启动时间
    public int activeDays = 0;          // 活跃天数
    public int state = 1;               // 1 sends events and user properties, as SdkConfig.sdkState
    public List<String> tagList = new ArrayList<String>(0);
    public Map<String, List<String>> extraParams = new HashMap<String, List<String>>(3);


    /**
     * Keyed by appKey; a null key is accepted by HashMap, and the constructor would then build
     * pref keys such as "__bid_null".
     */
    private static final Map<String, AppSession> instances = new HashMap<>();

    public static AppSession getInstance(String appKey) {
        synchronized (instances) {
            AppSession s = instances.get(appKey);
            if (s == null) {
                s = new AppSession(appKey);
                instances.put(appKey, s);
            }
            return s;
        }
    }

    /**
     * Calling this directly bypasses the instances cache, so the new object is not the one
     * getInstance returns for that key.
     */
    public AppSession(String key) {
        appKey = key;

        bidId =  PrefsStore.getInstance().getString("__bid_"+appKey);
        // A non-empty per-app fid wins; e.g. for key "k" an empty "__fid_k" means the shared
        // "__fid" value is used.
        if (StringUtils.isEmpty(PrefsStore.getInstance().getString("__fid_"+appKey))) {
            fidId = PrefsStore.getInstance().getString("__fid");
        }
        else {
            fidId = PrefsStore.getInstance().getString("__fid_"+appKey);
        }

        activeDays = PrefsStore.getInstance().getInt("activite_days_"+appKey, 0);

        SdkConfig.getInstance();
        if (!SdkConfig.isFirstInstall){
            firstStartTime = PrefsStore.getInstance().getLong("__first_start_time_"+appKey, 0);
        }

        // 文件缓存没有首次启动时间时，使用数据库缓存的值
        if (firstStartTime == 0) {
            String dbFirstStartTime = DbCache.getValue("__first_start_time_"+appKey);
            if (dbFirstStartTime != null) {
                // Long.parseLong throws NumberFormatException on a non-numeric DB value, which
                // escapes the constructor, so getInstance stores nothing for that key.
                firstStartTime = Long.parseLong(dbFirstStartTime);
                Logger.log("当前文件缓存的第一次启动时间为0，数据库缓存的时间不为空 直接使用"+firstStartTime);
            }
        }
        else {
            // 自动尝试赋值一次数据库
            String dbFirstStartTime = DbCache.getValue("__first_start_time_"+appKey);
            if (dbFirstStartTime == null) {
                Logger.log("当前文件缓存的第一次启动时间不是0，数据库缓存的时间也为空，需要进行备份到数据库缓存");
                // The backup runs only when the DB has no entry, so an existing DB value is never
                // overwritten even if it differs from the prefs value.
                DbCache.putValue("__first_start_time_"+appKey, String.valueOf(firstStartTime));
            }
        }
    }
}
