/*
 * Tests what the purchase verifier sends to the servers. setUp seeds the analytics ids in
 * preferences, then builds the billing chain with a five-second verify timeout. submitted finds a
 * purchase in the received submit requests by decrypting the sign field and matching the order id.
 * The tests cover the analytics ids in a request, a verification still in progress past the
 * timeout, and a retry by timer after the server was down.
 */
package billing.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import billing.BillingRecorder;
import billing.GoogleBillingUtil;
import crypto.SignCipher;
import stubserver.BillingEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PurchaseVerifierTest {
    /**
     * The server's received paths are the host followed by this path, so submitted joins the two.
     */
    private static final String SUBMIT = "/iap/purchase/google/submit";
    private Activity activity;
    private BillingRecorder recorder;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the analytics agent keeps (each test: CacheManager keeps the first test's preferences)
        activity.getSharedPreferences("eas_sdk", Context.MODE_PRIVATE).edit()
                .putString("__fid_veldedex_app", "fid-7").putString("__bid_veldedex_app", "bid-7")
                .putLong("__first_start_time_veldedex_app", 1700000000L).putString("__did", "did-7").commit();
        // A five-second timeout keeps the timeout test short.
        recorder = BillingRecorder.initIap(activity, 5);
    }

    /**
     * Makes the next purchase pay, buys NoAds, and returns the order id taken from the completed
     * line.
     */
    private String buyNoAds() throws Exception {
        BillingClient.payNextPurchase();
        GoogleBillingUtil.getInstance().purchase(activity, "NoAds");
        return recorder.await("completed [NoAds]").split(" ")[2];
    }

    /** The purchase a request to the host's submit carried for the order, waiting for it up to 20 s. */
    private static JSONObject submitted(String host, String orderId) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            for (StubServer.Received request : StubServer.start().received("/" + host + SUBMIT)) {
                JSONObject purchase = new JSONObject(SignCipher.decrypt(new JSONObject(request.body).getString("sign")));
                if (orderId.equals(purchase.getString("orderId"))) {
                    return purchase;
                }
            }
            Thread.sleep(100);
        }
        fail("no submit of " + orderId + " at " + host);
        return null;
    }

    @Test
    public void theRequestCarriesTheAnalyticsIds() throws Exception {
        String orderId = buyNoAds();
        // easProperties is a JSON string nested inside the decrypted purchase, so it is parsed a
        // second time.
        JSONObject ids = new JSONObject(submitted("api.acme.example", orderId).getString("easProperties"));
        // The ids are joined into one string, so a single mismatch shows every field in the
        // failure message.
        assertEquals("fid-7 bid-7 did-7 1700000000 veldedex_app", ids.getString("__fid") + " " + ids.getString("__bid")
                + " " + ids.getString("__did") + " " + ids.getLong("__first_start_time") + " " + ids.getString("__appid"));
    }

    @Test
    public void serverStillVerifyingPastTheTimeoutEndsInTheTimeoutsResult() throws Exception {
        // The submit is set to answer in progress, and the finally sets it back with 0.
        BillingEndpoints.answerInProgress(1000);
        try {
            String orderId = buyNoAds();
            // Even when the timeout is reached, verification ends in verifyFinish and not
            // verifyError.
            assertEquals("verifyFinish NoAds " + orderId + " USD 1.99 2", recorder.await("verifyFinish"));
            // The verifier must also have queried the result path on the submit host.
            assertFalse(StubServer.start().received("/api.acme.example/iap/purchase/google/result").isEmpty());
        } finally {
            BillingEndpoints.answerInProgress(0);
        }
    }

    @Test
    public void storedUnverifiedOrderIsSentAgainByTheRetry() throws Exception {
        StubServer server = StubServer.start();
        // With the server down, verification fails with code 203, and the order is kept for a
        // retry.
        server.setDown(true);
        String orderId = buyNoAds();
        recorder.await("verifyError 203 NoAds " + orderId);
        server.setDown(false);

        // startTimer runs the retry. The resent order is looked for at a different host than the
        // first submit.
        PurchaseVerifier2.getInstance().startTimer();
        assertEquals("NoAds", submitted("billing.example", orderId).getString("productId"));
    }
}
