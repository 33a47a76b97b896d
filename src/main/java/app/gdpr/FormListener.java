/*
 * GdprManager calls these on every registered listener in flow order. First comes the info
 * update's success or failure. After a success with auto show comes either onFormCallback or the
 * form's load failure, or else its load success followed by its dismissal.
 */
package app.gdpr;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/** Follows the consent flow: the consent state update, and the form's load, show and dismissal. */
public interface FormListener {
    void onConsentFormLoadSuccess(ConsentForm consentForm);

    void onConsentFormLoadFailure(FormError formError);

    void onConsentFormDismissed(FormError formError);

    void onConsentInfoUpdateSuccess();

    void onConsentInfoUpdateFailure(FormError formError);

    /** The flow ended without showing the form: the consent status and why. */
    void onFormCallback(int status, String message);
}
