/*
 * Process-wide singleton for device attributes and upload settings. The static fields (cache and
 * batch limits, default track URLs taken from index 0 of the ServerUrls arrays, session gap,
 * install flag, upload counters) are read without any instance. loadDeviceInfo fills the instance
 * fields from MetaDataReader, PrefsStore and ServerClock. It then copies older lifetime session
 * ids into per-app keys built from appId. appId must therefore be set before that call, or the
 * keys end in "null".
 */
package analytics;

import android.content.Context;

import app.network.MetaDataReader;
import app.network.PrefsStore;
import app.network.ServerClock;
import com.zenratra.utils.StringUtils;

import java.util.List;

/**
 * SDK 运行时配置与状态
 */
public class SdkConfig {
    private static SdkConfig instance;

    private SdkConfig() {}

    /**
     * Lazily creates the single instance on first call; the private constructor leaves this as the
     * only way to obtain one.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public boolean isInland = false;
    public String storeName = "";

    public String appId;

    // 最大事件缓存数
    public static int maxCacheSize = 10000;
    // 单次上传最大事件条数
    public static int maxBatchSize = 50;
    // 埋点上传地址
    public static String trackUrl = ServerUrls.trackUrlsCom[0];
    /**
     * Like trackUrl, defaults to the first of the three addresses in its ServerUrls array.
     */
    public static String trackUrlCn = ServerUrls.trackUrlsCn[0];
    public static String trackUrlV2 = ServerUrls.trackUrlsV2[0];

    public int sdkState = 1;

    // 设备基础属性
    public String deviceModel = "";
    public String deviceId = "";
    public String packageName = "";
    public String did = "";

    public String carrier = "";                                     // 运营商名称
    public String language = "";                                    // 设备语言
    public String deviceType = "";                                  // 设备类型（pad / phone）
    public String screenWidth = "";                                 // 屏幕宽度
    public String screenHeight = "";                                // 屏幕高度

    public String timeZone = "";

    public String sdkVersion = "";
    public int orientation = 1;                                     // 设备方向

    /**
     * Default used until loadDeviceInfo replaces it with the cached "__gap_v" value, which itself
     * falls back to 25.
     */
    public static int sessionGap = 25;

    public static boolean isFirstInstall = false; // 当前会话是否首次安装
    public static long lastUploadTime = 0;

    public static int uploadCount = 0;
    public static long maxStoreAgeMs = 2592000000L;  // 30天

    public String geoCountry = "";
    public String timeZoneOffset = "";

    public List<String> pendingEvents = null;

    /**
     * 读取设备信息与缓存配置，并迁移旧的会话 id 缓存
     */
    public void loadDeviceInfo(Context context) {
        // 获取设备型号
        this.deviceModel = MetaDataReader.getDeviceModel();

        // 获取设备ID
        this.deviceId = MetaDataReader.getDeviceId(context);

        // 获取SDK版本号
        this.sdkVersion = "5.0.51";

        this.packageName = context.getPackageName();

        // 获取运营商名称
        this.carrier = MetaDataReader.getCarrier();

        // 获取设备语言信息
        this.language = MetaDataReader.getLanguage();

        // 获取设备时区信息
        this.timeZone = MetaDataReader.getTimeZone();
        this.timeZoneOffset = ServerClock.getTimeZoneOffsetString();

        // 获取设备类型：平板、手机（pad / phone）
        this.deviceType = MetaDataReader.isTablet(context) ? "pad" : "phone" ;

        // 读取 APP_STORE 标识
        this.storeName = MetaDataReader.getMetaString(context,"APP_STORE");
        // 读取 APP_INLAND 标识
        this.isInland = MetaDataReader.getMetaBoolean(context, "APP_INLAND");

        // Element 0 is taken as the width and element 1 as the height below.
        int[] screenSize = MetaDataReader.getScreenSize(context);

        // 获取屏幕宽度
        this.screenWidth = String.valueOf(screenSize[0]);

        // 获取屏幕高度
        this.screenHeight = String.valueOf(screenSize[1]);

        // 横屏为 0，否则为 1
        this.orientation = MetaDataReader.isLandscape(context) ? 0 : 1;

        // 获取地理国家信息
        this.geoCountry = PrefsStore.getInstance().getString("geo_cty");
        // Fallback chain: "geo_cty", then "_geo_cty", then "__reg_reo_count"; the first non-empty
        // value wins.
        if (StringUtils.isEmpty(this.geoCountry)){
            this.geoCountry = PrefsStore.getInstance().getString("_geo_cty");
        }
        if (StringUtils.isEmpty(this.geoCountry)){
            this.geoCountry = PrefsStore.getInstance().getString("__reg_reo_count");
        }


        // 会话间隔，缓存中没有时默认为 25
        sessionGap = PrefsStore.getInstance().getInt("__gap_v", 25);
        // 会话id迁移
        String userSessionKey = "user__lifetime_session_id" + this.appId;
        // Migrates only when the per-app value is 0 and the shared legacy value is positive; after
        // one copy the per-app value is non-zero, so later calls leave it alone.
        long currentUserSession = PrefsStore.getInstance().getLong(userSessionKey, 0);
        if (currentUserSession == 0L) {
            long oldUserSession = PrefsStore.getInstance().getLong("__lifetime_session_id", 0);
            if (oldUserSession > 0L) {
                PrefsStore.getInstance().putLong(userSessionKey, oldUserSession);
            }
        }

        String eventSessionKey = "event__lifetime_session_id" + this.appId;
        long currentEventSession = PrefsStore.getInstance().getLong(eventSessionKey, 0);
        if (currentEventSession == 0L) {
            // The event-session migration reads the legacy key "user_lifetime_session_id", not the
            // "__lifetime_session_id" key used for the user session above.
            long oldEventSession = PrefsStore.getInstance().getLong("user_lifetime_session_id", 0);
            if (oldEventSession > 0L) {
                PrefsStore.getInstance().putLong(eventSessionKey, oldEventSession);
            }
        }

        // 初始化当前的sdkVersion版本
        String cacheSdkVersion = PrefsStore.getInstance().getString("eas_sdk_version");
        // Written only while absent, so the stored value keeps the version from the first call
        // that found it empty; later sdkVersion changes never update it.
        if (StringUtils.isEmpty(cacheSdkVersion)) {
            PrefsStore.getInstance().putString("eas_sdk_version", this.sdkVersion);
        }
    }


}
