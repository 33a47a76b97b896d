package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's consent SDK (User Messaging Platform) entry. It answers from the run's or test's setting
 * (setAnswer: inside or outside the EEA, consent given or refused); its listeners run on the main looper.
 */
public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static ConsentInformation consentInformation;
    /**
     * Read at each consent update and form show, so setAnswer applies from the next call; the
     * consent SDK decides both from the device's location and the user's taps.
     */
    static volatile boolean insideEea = true;
    static volatile boolean consentGiven = true;

    /** The device's place and what the user picks in the form; by default inside the EEA, consent given. */
    public static void setAnswer(boolean isInsideEea, boolean isConsentGiven) {
        insideEea = isInsideEea;
        consentGiven = isConsentGiven;
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context.getApplicationContext());
        }
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation info = getConsentInformation(context);
        post(() -> {
            if (info.isConsentFormAvailable()) {
                onSuccess.onConsentFormLoadSuccess(new ConsentForm(info));
            } else {
                onFailure.onConsentFormLoadFailure(new FormError(3, "No available form can be built."));
            }
        });
    }

    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
