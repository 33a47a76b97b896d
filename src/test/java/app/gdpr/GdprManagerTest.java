/*
 * Checks the order of callbacks in a GDPR consent run inside the EEA. The test registers
 * agree/disagree and form listeners that record each callback by name in a shared list. The run
 * helper starts GdprManager, drains the main looper so every posted callback runs, and returns
 * what was recorded. The stored consent and EU status are then read back.
 */
package app.gdpr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdprManagerTest {
    /**
     * Callbacks are appended here in the order they fire. It is shared by the listeners and the
     * start callback, and run clears it.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * run returns only after the main looper is idle, so every callback posted by the start has
     * already been recorded.
     */
    private List<String> run(Activity activity) {
        calls.clear();
        GdprManager.start(activity, () -> calls.add("onCall"));
        // The callbacks are posted to the main looper, so without this idle the list would still
        // be empty.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A copy is returned, so callbacks recorded later cannot change what the assert compares.
        return new ArrayList<>(calls);
    }

    @Test
    public void insideTheEeaTheFormIsShownAndConsentGivenReadsObtained() {
        SdkEntry.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the settings MainActivity.showUPM makes
        GdprManager.addAgreeListener(new AgreeListener() {
            public void agree() { calls.add("agree"); }
            public void disagree() { calls.add("disagree"); }
        });
        GdprManager.setGdprEnabled(true);
        GdprManager.setAutoShow(true);
        GdprManager.setUnderAge(false);
        GdprManager.addFormListener(new FormListener() {
            public void onConsentFormLoadSuccess(ConsentForm consentForm) { calls.add("formLoaded"); }
            public void onConsentFormLoadFailure(FormError formError) { calls.add("formLoadFailed"); }
            public void onConsentFormDismissed(FormError formError) { calls.add("formDismissed"); }
            public void onConsentInfoUpdateSuccess() { calls.add("infoUpdated"); }
            public void onConsentInfoUpdateFailure(FormError formError) { calls.add("infoFailed"); }
            public void onFormCallback(int status, String message) { calls.add("notShown " + status); }
        });

        // This sets the consent platform's answers before the run.
        UserMessagingPlatform.setAnswer(true, true);
        // The expected order is: consent info update, form load, the agree listener, form
        // dismissal, and the start callback last.
        assertEquals(Arrays.asList("infoUpdated", "formLoaded", "agree", "formDismissed", "onCall"), run(activity));
        assertEquals(3, GdprManager.getConsentStatus());
        assertEquals(1, GdprManager.getEuStatus());
    }
}
