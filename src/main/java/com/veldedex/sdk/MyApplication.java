/*
 * Sets up the app's SDKs once when the process starts. onCreate runs, in order: the event bus,
 * SdkEntry, Adjust, the SDK switch, the analytics agent (DataAgent), remote config, and the
 * purchase debug flag. The DebugMode string resource, parsed as a boolean, decides both Adjust's
 * environment and PurchaseOrder's debug mode. Remote config and A/B results reach Unity through
 * UnitySendMessage calls to the SdkAppGooglePlayHandler object. The static ABTestDay passes the
 * "day" A/B value on to the analytics agent.
 */
package com.veldedex.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.zenratra.utils.PurchaseOrder;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import analytics.DataAgent;

import java.util.HashMap;

import app.gdpr.SdkEntry;

import eventbus.EventBusUtil;
import callback.InitListener;
import callback.ActivationListener;
import listener.ActiveListener;
import remoteconfig.RemoteConfig;
import remoteconfig.SdkSettings;
import sdkswitch.SdkSwitch;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtil.getInstance().init(this);

        SdkEntry.init(this);

        initAdjust();

        SdkSwitch.setEnabled(true);

        //初始化EAS
        initEAS();

        initRemoteConfig();

        initAccount();

    }

    //初始化内购业务
    public void initAccount(){
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other text,
        // including an empty string, leaves debug mode off.
        PurchaseOrder.setDebugMode(Boolean.parseBoolean(getResources().getString(R.string.DebugMode)));
    }

    //初始化Adjust SDK
    public void initAdjust() {

        String appToken = getResources().getString(R.string.AdjustID);
        // For example, DebugMode "TRUE" selects the sandbox environment, while "yes" or "1"
        // selects production.
        String environment = Boolean.parseBoolean(getResources().getString(R.string.DebugMode)) ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        // WARN limits Adjust's own logging to warnings and more severe messages.
        config.setLogLevel(LogLevel.WARN);
        Adjust.initSdk(config);

        // Registered on the Application, so the callbacks fire for every activity of the app.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Forwards every activity's resume and pause to Adjust; the other lifecycle events do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
        @Override
        public void onActivityStopped(@NonNull Activity activity) {}
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(@NonNull Activity activity) {}
        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
    }

    public void initEAS(){
        // Logging is turned on whatever the DebugMode resource says.
        DataAgent.setLogEnabled(true);
        // The init result is only logged, so a failure does not stop the remote config and
        // purchase steps that follow in onCreate.
        DataAgent.initialize(this, new InitListener() {
            @Override
            public void onInitSuccess() {
                Log.d("MyApplication", " initEAS onInitSuccess ");
            }

            @Override
            public void onInitFailed(String errorMsg) {
                Log.d("MyApplication", " initEAS onInitFailed " + errorMsg);
            }
        });
    }

    public void initRemoteConfig(){
        // Debug is fixed to false here and does not follow the DebugMode resource.
        SdkSettings settings = new SdkSettings.Builder().setDebug(false).build();
        RemoteConfig.getInstance().setSettings(settings);

        // After a fetch, onFetchComplete calls startRemoteTask; on activation, Unity's
        // OnRemoteConfigActive receives an empty string.
        RemoteConfig.getInstance().setActiveCallback(new ActiveListener() {
            @Override
            public void onActiveComplete() {
                Log.i("YFRemoteConfig", "onActiveComplete = ");
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnRemoteConfigActive", "");
            }

            @Override
            public void onFetchComplete(){
                Log.i("YFRemoteConfig", "手动激活成功onFetchComplete");
                RemoteConfig.getInstance().startRemoteTask();
            }
        });

        RemoteConfig.getInstance().setAbTestEnabled(true);
        RemoteConfig.getInstance().setAbTestCallback(new ActivationListener() {
            @Override
            public void onActiveComplete() {
                Log.i("YFRemoteConfig", "当前ab测试配置有更新");
                // Reads "day" with "C" as the second argument and sends the result to Unity as the
                // OnDayABTestConfigActive message.
                String value = RemoteConfig.getInstance().getAbTestValue("day", "C");
                Log.i("YFRemoteConfig", "key= day value = " + value);
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnDayABTestConfigActive", value);
            }
        });

        // init runs last, after the settings and both callbacks are set on the same instance.
        RemoteConfig.getInstance().init(this);
    }

    //接入ABTest 上报AppDay
    public static void ABTestDay(){
        Log.d("MyApplication", " ABTestDay ");
        // TextUtils.isEmpty is true for both null and "", so no report is sent unless "day" has
        // text; the report carries an empty map.
        String  day = RemoteConfig.getInstance().getAbTestString("day");
        if(!TextUtils.isEmpty(day)){
            DataAgent.abTest(day, new HashMap<String, Object>());
        }
    }
}
