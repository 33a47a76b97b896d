package data;

/** The device and app fields every verification request carries, set once by PurchaseVerifier.init. */
public class AppConfig {
    public static String platform;
    public static String language;
    public static String country;
    public static String osVersion;
    public static String model;
    public static String packageName;
    public static String appVersion;
    public static String appsflyerId;
    public static String gaid;
    public static String adjustId;
}
