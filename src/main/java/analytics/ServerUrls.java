/*
 * Constant endpoints: three tracking URL groups of three addresses each, whose first entries
 * SdkConfig uses as its default track URLs, plus single reg, fid and config URLs and a list of NTP
 * hosts.
 */
package analytics;

/**
 * 服务器地址常量
 */
public class ServerUrls {

    /**
     * Index 0 becomes SdkConfig.trackUrl.
     */
    public static final String[] trackUrlsCom = {
            "https://log1.collector-a.example/track/app/",
            "https://log2.collector-a.example/track/app/",
            "https://log3.collector-a.example/track/app/"
    };

    /**
     * Index 0 becomes SdkConfig.trackUrlCn.
     */
    public static final String[] trackUrlsCn = {
            "https://log1.collector-b.example/track/app/",
            "https://log2.collector-b.example/track/app/",
            "https://log3.collector-b.example/track/app/"
    };

    /**
     * Index 0 becomes SdkConfig.trackUrlV2; these paths end in "/track/v2/" rather than
     * "/track/app/".
     */
    public static final String[] trackUrlsV2 = {
            "https://log1.collector-c.example/track/v2/",
            "https://log2.collector-c.example/track/v2/",
            "https://log3.collector-c.example/track/v2/"
    };

    /** The region (country) of this install. */
    public static final String regUrl = "https://log1.collector-a.example/reg/";

    /** The install's FID. */
    public static final String fidUrl = "https://log1.collector-a.example/fid/";

    /** The app's analytics settings. */
    public static final String configUrl = "https://log1.collector-a.example/config/";

    /**
     * Bare host names with no scheme or port, unlike the URL constants above.
     */
    public static final String[] ntpServers = {
            "ntp.aliyun.com",        // 阿里云（国内）
            "ntp.tencent.com",       // 腾讯云（国内）
            "time.google.com",       // Google（全球）
            "time.windows.com",      // Microsoft（全球）
            "time.apple.com"         // Apple（全球）
    };
}
