package com.google.android.ump;

import android.app.Activity;

/** Stand-in for the consent form: shown, it takes the run's or test's answer and is dismissed on the main looper. */
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation info;

    ConsentForm(ConsentInformation info) {
        this.info = info;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.post(() -> {
            // No form appears; the answer set by setAnswer is taken at once.
            info.answer(UserMessagingPlatform.consentGiven);
            listener.onConsentFormDismissed(null);
        });
    }
}
