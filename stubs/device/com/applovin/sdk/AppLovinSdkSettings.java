package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's settings: keeps what it is told. */
public class AppLovinSdkSettings {

    /** The SDK's own terms and privacy policy flow. */
    public static final class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private final TermsAndPrivacyPolicyFlowSettings termsFlow = new TermsAndPrivacyPolicyFlowSettings();
    private boolean verboseLogging;
    private boolean creativeDebuggerEnabled;

    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlow;
    }

    public void setVerboseLogging(boolean verbose) {
        verboseLogging = verbose;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    @Override
    public String toString() {
        return "settings(terms flow " + termsFlow.enabled + ", verbose " + verboseLogging + ", creative debugger "
                + creativeDebuggerEnabled + ")";
    }
}
