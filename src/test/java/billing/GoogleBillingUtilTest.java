/*
 * Tests GoogleBillingUtil through the recorder's lines: the catalog query, a purchase of an
 * unlisted product, a paid purchase that is consumed and then verified, and a repeat purchase of a
 * product still owned.
 */
package billing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleBillingUtilTest {
    private Activity activity;
    private BillingRecorder recorder;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a fresh activity and a chain set up with a 15-second verify timeout.
        recorder = BillingRecorder.initIap(activity, 15);
    }

    @Test
    public void listsTheCatalogAndAnUnlistedProductIsAnError() throws Exception {
        // The query line lists each product as id, currency and price, in the order the SKUs were
        // given.
        assertEquals("querySuccess [NoAds USD 1.99, Coins USD 0.99]", recorder.await("querySuccess"));
        GoogleBillingUtil.getInstance().purchase(activity, "Gems");
        // Gems is not among the configured SKUs, so the purchase ends in an error line that names
        // it.
        recorder.await("error no product Gems");
    }

    @Test
    public void paidPurchaseIsCompletedConsumedAndHandedToVerification() throws Exception {
        BillingClient.payNextPurchase();
        GoogleBillingUtil.getInstance().purchase(activity, "NoAds");

        // The third word of the completed line is taken as the order id, and the consume and
        // verify lines are matched against it.
        String orderId = recorder.await("completed [NoAds]").split(" ")[2];
        recorder.await("consumed " + orderId);
        // the verification server stand-in answers unpaid: purchaseState 1
        assertEquals("verifyError 200 NoAds " + orderId + " USD 1.99 1", recorder.await("verifyError"));
    }

    @Test
    public void anUnconsumedProductCannotBeBoughtAgain() throws Exception {
        // With auto-consume off, the bought Coins stays owned, which is what makes the second
        // purchase fail.
        GoogleBillingUtil.getInstance().setAutoConsume(false);
        BillingClient.payNextPurchase();
        GoogleBillingUtil.getInstance().purchase(activity, "Coins");
        recorder.await("completed [Coins]");

        GoogleBillingUtil.getInstance().purchase(activity, "Coins");
        recorder.await("failed " + BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        // A fresh chain set-up must report the one purchase that was left unconsumed.
        BillingRecorder again = BillingRecorder.initIap(activity, 15);
        again.await("unconsumed 1");
    }
}
