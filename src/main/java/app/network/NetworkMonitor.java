/*
 * Tracks device connectivity and classifies the current network as "wifi", "2g", "3g", "4g", "5g"
 * or "". `init` stores the context and registers `ConnectivityCallback`, which clears the cached
 * type on each network event and starts the `ServerClock` sync when availability goes from false
 * to true. `isNetworkAvailable` and `getNetworkType` both need ACCESS_NETWORK_STATE, which
 * `checkPermission` tests by calling `ContextCompat.checkSelfPermission` through reflection and
 * caching grants. `getNetworkType` answers from its cache, otherwise prefers Wi-Fi from
 * `NetworkCapabilities` and falls back to the telephony data type mapped to a generation. All of
 * this state lives on one lazily created singleton with no locking.
 */
package app.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenratra.utils.Logger;
import com.zenratra.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class NetworkMonitor {


    /**
     * Created on the first `getInstance` call without synchronization.
     */
    private static NetworkMonitor instance;

    //打开的权限
    private final Set<String> permissionsGranted = new HashSet<>();

    private ConnectivityCallback callback;
    /**
     * Written by the callback; only the false-to-true change triggers a clock sync.
     */
    private boolean connected = false;
    /**
     * Cache read by `getNetworkType`; it is cleared on every available or lost event, so the next
     * read queries the system again.
     */
    private String networkType;

    /**
     * Null until `init`; the system-service calls below then throw, and their catch blocks log and
     * fall back.
     */
    private Context context;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        if(instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    //网络变化时的回调（针对Android5.0以上的设备）
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Clearing comes first, so a type cached for the previous network is never returned
            // for the new one.
            clearNetworkType();

            if(isNetworkAvailable()) {
                if(!connected) {
                    connected = true;

                    // Runs only on the transition, so further `onAvailable` events while already
                    // connected start nothing; `ServerClock.startSync` also returns early once
                    // started.
                    startServerClockSync();
                }
            } else {
                if(connected) {
                    connected = false;
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Losing any one network marks the monitor disconnected even if another is still up;
            // the next `onAvailable` checks again.
            connected = false;
            clearNetworkType();
        }
    }

    //开始同步服务器时间
    public static void startServerClockSync() {
        ServerClock.getInstance().startSync();
    }

    //判断权限是否存在
    public boolean checkPermission(String permission) {
        Class permissionUtils = null;
        try {
            // A cached grant returns before any reflection.
            if (permissionsGranted.contains(permission)) {
                return true;
            }
            // 引用该类以确认其可用
            try {
                permissionUtils = androidx.core.content.ContextCompat.class;
            } catch (Exception e) {
            }

            if (permissionUtils == null) {
                try {
                    permissionUtils = androidx.core.content.ContextCompat.class;
                } catch (Exception e) {
                }
            }

            if (permissionUtils == null) {
                permissionsGranted.add(permission);
                return true;
            }

            // `checkSelfPermission(Context, String)` is static, so `invoke` gets a null receiver
            // and uses the stored `context`.
            Method method = permissionUtils.getMethod("checkSelfPermission", new Class[]{Context.class, String.class});
            int retVal = (int) method.invoke(null, new Object[]{context, permission});
            // A denial logs the manifest line to add and returns false without caching, so a later
            // grant is picked up.
            if (retVal != PackageManager.PERMISSION_GRANTED) {
                com.zenratra.utils.Logger.info("You can fix this by adding the following to your AndroidManifest.xml file:\n"
                        + "<uses-permission android:name=\"" + permission + "\" />");
                return false;
            }
            // Success
            permissionsGranted.add(permission);
            return true;
        } catch (Exception e) {
            com.zenratra.utils.Logger.error(e.getMessage());
            return true;
        }
    }

    //清除缓存的网络类型
    public void clearNetworkType() {
        networkType = null;
    }


    /**
     * Must run before the availability and type queries. Each call registers the same callback
     * object again.
     */
    public void init(Context context) {
        this.context = context;
        registerCallback();
    }

    //判断当前网络是否可用
    @SuppressLint("WrongConstant")
    public boolean isNetworkAvailable() {
        // Without ACCESS_NETWORK_STATE the network is reported unavailable, whatever its real
        // state.
        if (!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            return isNetworkUsable(connectivityManager);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return false;
    }

    @SuppressLint("WrongConstant")
    public boolean hasUsableTransport(NetworkCapabilities capabilities) {
        if(capabilities == null)
            return false;
        // A network counts as usable if it has any of the listed transports. VALIDATED alone is
        // enough for any other transport, and null capabilities give false.
        if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(7)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
            return true;
        }
        return false;
    }

    private boolean isNetworkUsable(ConnectivityManager connectivityManager){
        if (connectivityManager == null) {
            return false;
        } else {
            // Only the active default network is judged, not other connected networks.
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                return hasUsableTransport(capabilities);
            }
        }

        return false;
    }

    //判断是否是WIFI
    private boolean isWifiActive(ConnectivityManager connectivityManager){
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // True only for the Wi-Fi transport on the active network; null capabilities give
            // false.
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return false;
    }

    //获取移动网络类型

    /**
     *
     * @param telephonyManager TelephonyManager
     * @param connectivityManager ConnectivityManager
     * @return 2g,3g,4g,5g，未知为“”
     */
    @SuppressLint("MissingPermission")
    private String getMobileNetworkType(TelephonyManager telephonyManager,ConnectivityManager connectivityManager){
        int  rawNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

        if(telephonyManager != null) {
            //android 11的情况需要读取基站的方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && (checkPermission(Manifest.permission.READ_PHONE_STATE) || telephonyManager.hasCarrierPrivileges())) {
                rawNetworkType = telephonyManager.getDataNetworkType();
            }else{
                try {
                    rawNetworkType = telephonyManager.getNetworkType();
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }

        // If the type is still unknown, Android 11 and later give up with "". Earlier versions
        // read the subtype of the active `NetworkInfo`, which stays unknown when that is null.
        if(rawNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(Logger.isDebug()){
                    Logger.debug("在 Android 11 平台上，没有 READ_PHONE_STATE 权限时:" + rawNetworkType);
                }
                return "";
            }else{
                if(connectivityManager != null){
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if(networkInfo != null){
                        rawNetworkType = networkInfo.getSubtype();
                    }
                }
            }
        }

        if(Logger.isDebug()){
            Logger.debug("当前获取到的网络状态值:" + rawNetworkType);
        }
        // Maps the raw type to a generation: LTE gives "4g", HSPAP gives "3g" and NR gives "5g";
        // unmapped values, including unknown, give "".
        switch (rawNetworkType){
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "";
        }
    }

    //获取当前网络的类型：2g,3g,4g,5g,wifi
    public String getNetworkType() {
        // A cached value that `StringUtils.isNotEmpty` accepts is returned without asking the
        // system.
        if(StringUtils.isNotEmpty(networkType)){
            return networkType;
        }

        // Without the permission the cache is returned as it is, which may be null.
        if (!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            if(Logger.isDebug()){
                Logger.debug("获取网络类型，当前不存在ACCESS_NETWORK_STATE" + networkType);
            }
            return networkType;
        }

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null){
                // When the network is not usable the previous cached value is returned unchanged
                // rather than cleared.
                if(!isNetworkUsable(connectivityManager)){
                    if(Logger.isDebug()){
                        Logger.debug("获取网络类型，当前网络不可用" + networkType);
                    }
                    return networkType;
                }
                // Wi-Fi wins over cellular when both transports are present, and "wifi" is cached.
                if (isWifiActive(connectivityManager)){
                    networkType = "wifi";
                    if(Logger.isDebug()){
                        Logger.debug("获取网络类型，当前返回WIFI状态:" + networkType);
                    }
                    return networkType;
                }
            }

            // Also reached when `connectivityManager` is null; the fallback below Android 11 then
            // has no `NetworkInfo` to read.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            // An empty result is cached too, but it fails the `isNotEmpty` test, so the next call
            // computes it again.
            networkType = getMobileNetworkType(telephonyManager,connectivityManager);
            if(Logger.isDebug()){
                Logger.debug("获取网络类型，当前获取到的移动网络状态:" + networkType);
            }
            return networkType;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // After an exception, whatever is cached is returned.
        return networkType;
    }

    public void registerCallback(){
        try {
            // One callback object is reused across calls.
            if(callback == null){
                callback = new ConnectivityCallback();
            }

            // No transport or capability is added, so the request keeps the builder's defaults.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest request;
            request = builder.build();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null){
                connectivityManager.registerNetworkCallback(request,callback);
                Logger.info("Register ConnectivityManager");
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

}
