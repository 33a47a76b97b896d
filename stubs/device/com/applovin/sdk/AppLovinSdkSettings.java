package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's settings; what it is told changes nothing here. */
public class AppLovinSdkSettings {

    /** The SDK's own terms and privacy policy flow. */
    public static final class TermsAndPrivacyPolicyFlowSettings {
        /**
         * Ignored here, so the SDK's own terms and privacy flow never shows.
         */
        public void setEnabled(boolean enabled) {
        }
    }

    private final TermsAndPrivacyPolicyFlowSettings termsFlow = new TermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlow;
    }

    public void setVerboseLogging(boolean verbose) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}
