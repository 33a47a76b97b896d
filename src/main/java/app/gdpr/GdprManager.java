/*
 * Settings and listeners are static, so they must be set before start and they apply to every
 * later call. Listeners are only ever added, and one added twice is called twice. start requests a
 * consent info update, and only after its success, and only with auto show on, does showForm
 * decide whether to load and show the form. Every path ends by calling the caller's Callback once,
 * after the listeners. The status methods read state through SdkEntry.application, so
 * SdkEntry.init must have run first.
 */
package app.gdpr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's consent flow over Google's consent SDK: start asks for the user's consent state, shows the consent
 * form where one is needed (when auto show is on) and tells the listeners how each step went.
 */
public class GdprManager {
    private static final String TAG = "GdprManager";

    /**
     * When true, start applies the test device id and the debug geography, and the form's
     * dismissal is logged.
     */
    private static boolean debug = false;
    private static String testDeviceId;
    private static int debugGeography;
    /**
     * False by default, so until the game turns it on, start skips the whole flow and calls back
     * at once.
     */
    private static boolean gdprEnabled = false;
    private static boolean autoShow = false;
    /**
     * Passed to the request as the under-age-of-consent tag.
     */
    private static boolean underAge = false;
    /**
     * Iterated inside the flow's callbacks, so listeners should be added before start, not from
     * inside a listener.
     */
    private static final List<AgreeListener> agreeListeners = new ArrayList<>();
    private static final List<FormListener> formListeners = new ArrayList<>();

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Used only in debug: the hashed id of a device the debug geography applies to. */
    public static void setTestDeviceId(String deviceId) {
        testDeviceId = deviceId;
    }

    /** Used only in debug: ConsentDebugSettings.DebugGeography (1 inside the EEA, 2 outside). */
    public static void setDebugGeography(int geography) {
        debugGeography = geography;
    }

    public static void addAgreeListener(AgreeListener listener) {
        agreeListeners.add(listener);
    }

    public static void setGdprEnabled(boolean enabled) {
        gdprEnabled = enabled;
    }

    public static void setAutoShow(boolean show) {
        autoShow = show;
    }

    public static void setUnderAge(boolean isUnderAge) {
        underAge = isUnderAge;
    }

    public static void addFormListener(FormListener listener) {
        formListeners.add(listener);
    }

    public static void start(Activity activity, Callback callback) {
        if (!gdprEnabled) {
            callback.onCall();
            return;
        }
        ConsentRequestParameters.Builder params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(underAge);
        if (debug) {
            params.setConsentDebugSettings(new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(debugGeography).addTestDeviceHashedId(testDeviceId).build());
        }
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(activity);
        // The success lambda tells the form listeners first and then either shows the form or ends
        // the flow. The failure lambda logs, tells the listeners and ends the flow without any
        // form.
        info.requestConsentInfoUpdate(activity, params.build(), () -> {
            for (FormListener listener : formListeners) {
                listener.onConsentInfoUpdateSuccess();
            }
            if (autoShow) {
                showForm(activity, info, callback);
            } else {
                callback.onCall();
            }
        }, formError -> {
            Log.w(TAG, "consent info update failed: " + formError.getErrorCode() + " " + formError.getMessage());
            for (FormListener listener : formListeners) {
                listener.onConsentInfoUpdateFailure(formError);
            }
            callback.onCall();
        });
    }

    private static void showForm(Activity activity, ConsentInformation info, Callback callback) {
        // The check uses the SDK's own status. A user whose stored purpose 1 consent is refused
        // therefore still skips the form here, while onFormCallback receives 2 from
        // getConsentStatus.
        if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED || !info.isConsentFormAvailable()) {
            for (FormListener listener : formListeners) {
                listener.onFormCallback(getConsentStatus(), "consent form not required");
            }
            callback.onCall();
            return;
        }
        UserMessagingPlatform.loadConsentForm(activity, form -> {
            for (FormListener listener : formListeners) {
                listener.onConsentFormLoadSuccess(form);
            }
            form.show(activity, formError -> {
                // Read after dismissal so that it reflects the user's choice. Through
                // getConsentStatus, an obtained status with purpose 1 refused counts as disagree.
                boolean agreed = getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
                if (debug) {
                    Log.d(TAG, "consent form dismissed, agreed: " + agreed);
                }
                for (AgreeListener listener : agreeListeners) {
                    if (agreed) {
                        listener.agree();
                    } else {
                        listener.disagree();
                    }
                }
                for (FormListener listener : formListeners) {
                    listener.onConsentFormDismissed(formError);
                }
                callback.onCall();
            });
        }, formError -> {
            Log.w(TAG, "consent form load failed: " + formError.getErrorCode() + " " + formError.getMessage());
            for (FormListener listener : formListeners) {
                listener.onConsentFormLoadFailure(formError);
            }
            callback.onCall();
        });
    }

    /**
     * The consent SDK's status (0 unknown, 1 not required, 2 required, 3 obtained), where a form answered with
     * the first purpose (storing and reading on the device) refused gives 2: the user said no.
     */
    public static int getConsentStatus() {
        int status = UserMessagingPlatform.getConsentInformation(SdkEntry.application).getConsentStatus();
        // For example, an obtained status (3) with IABTCF_PurposeConsents beginning with 0 comes
        // back as 2; every other status passes through unchanged.
        if (status == ConsentInformation.ConsentStatus.OBTAINED && !tcf().getString("IABTCF_PurposeConsents", "").startsWith("1")) {
            return ConsentInformation.ConsentStatus.REQUIRED;
        }
        return status;
    }

    /** 1 when the GDPR applies to the user (inside the EEA), else 0, as the consent SDK stored it. */
    public static int getEuStatus() {
        // Without a stored value this gives 0.
        return tcf().getInt("IABTCF_gdprApplies", 0);
    }

    /** The IAB TCF values the consent SDK keeps in the app's default preferences. */
    private static SharedPreferences tcf() {
        return PreferenceManager.getDefaultSharedPreferences(SdkEntry.application);
    }
}
