package com.applovin.sdk;

import android.content.Context;

import com.applovin.mediation.StandInAdNetwork;

/** Stand-in for the AppLovin SDK: one instance keeping its settings; initializing it answers on the main looper. */
public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        return getInstance(new AppLovinSdkSettings(context), context);
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings);
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        StandInAdNetwork.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
    }

    /**
     * Shows nothing here; in MAX it opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
    }
}
