package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the consent SDK's consent state. Like the SDK it writes the IAB TCF values (IABTCF_gdprApplies,
 * IABTCF_PurposeConsents) into the app's default preferences, where other code reads them.
 */
public class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences tcf;
    private volatile int status = ConsentStatus.UNKNOWN;
    private volatile boolean insideEea;

    ConsentInformation(Context context) {
        tcf = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The debug geography, where given, decides the place as the SDK does for test devices; else the setting. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        UserMessagingPlatform.post(() -> {
            int geography = params.debugSettings == null
                    ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED : params.debugSettings.debugGeography;
            insideEea = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                    ? UserMessagingPlatform.insideEea : geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            if (!insideEea) {
                status = ConsentStatus.NOT_REQUIRED;
            } else if (status != ConsentStatus.OBTAINED) {
                status = ConsentStatus.REQUIRED;
            }
            tcf.edit().putInt("IABTCF_gdprApplies", insideEea ? 1 : 0).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return insideEea;
    }

    /** The user's answer in the form: every purpose consented to, or none. */
    void answer(boolean given) {
        // Writes only the purpose string, all eleven purposes 1 or all 0; the consent SDK also
        // writes the TC string and vendor consents, with answers per purpose.
        tcf.edit().putString("IABTCF_PurposeConsents", given ? "11111111111" : "00000000000").apply();
        status = ConsentStatus.OBTAINED;
    }
}
