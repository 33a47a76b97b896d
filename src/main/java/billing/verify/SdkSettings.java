package billing.verify;

/**
 * The purchase verification's settings: which ids it sends (the app carries Adjust and the advertising id, no
 * AppsFlyer), whether purchases are consumed on completion, and how long a verification may wait for its result.
 */
public class SdkSettings {
    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBS = "subs";

    private static volatile boolean autoConsume = false;
    private static volatile long maxVerifyTime = 15000;

    public static boolean isAppsflyerEnabled() {
        return false;
    }

    public static boolean isGaidEnabled() {
        return true;
    }

    public static boolean isAdjustEnabled() {
        return true;
    }

    public static boolean isAutoConsume() {
        return autoConsume;
    }

    public static void setAutoConsume(boolean consume) {
        autoConsume = consume;
    }

    /** Milliseconds. */
    public static long getMaxVerifyTime() {
        return maxVerifyTime;
    }

    public static void setMaxVerifyTime(long millis) {
        maxVerifyTime = millis;
    }

    public static String getSdkVersion() {
        return "1.0";
    }
}
