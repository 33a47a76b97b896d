package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's privacy settings: keeps the user's consent it is told, null until told. */
public class AppLovinPrivacySettings {
    private static volatile Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static Boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
