/*
 * Builds the billing chain and records every callback as one short text line. Tests then wait for
 * a line by its prefix. initIap wires the same recorder in as every GoogleBillingUtil listener and
 * as the VerifyPurchaseUtil listener, starts the chain, and returns only after the product query
 * has succeeded. Callbacks can come from threads other than the test's, so all access to the line
 * list is synchronized on it.
 */
package billing;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import billing.verify.PurchaseOrder;
import stubserver.StubServer;

/** Plays MainActivity.InitIAP's part in the tests: builds the billing chain as it does and keeps what each listener hears. */
public class BillingRecorder implements GoogleBillingUtil.SetupListener, GoogleBillingUtil.QueryListener,
        GoogleBillingUtil.UnConsumeListener, GoogleBillingUtil.PurchaseListener, GoogleBillingUtil.ConsumeListener,
        GoogleBillingUtil.PurchaseHistoryListener, GoogleBillingUtil.QueryPurchasesListener,
        VerifyPurchaseUtil.VerifyListener {
    /**
     * Holds one line per callback, in arrival order. Lines are never removed, so a prefix that
     * matched once keeps matching.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The timeout goes to VerifyPurchaseUtil. Each call starts from the same GoogleBillingUtil
     * singleton, and a call on an existing chain re-registers a fresh recorder.
     */
    public static BillingRecorder initIap(Activity activity, int timeoutSeconds) throws Exception {
        StubServer.start();
        BillingClient.loadCatalog("stubs/device/data/billing_catalog.json");
        BillingRecorder r = new BillingRecorder();
        // The verify util is built first, because GoogleBillingUtil receives it through
        // setVerifyUtil.
        VerifyPurchaseUtil verify = VerifyPurchaseUtil.getInstance().setTimeout(timeoutSeconds).setListener(r).init(activity);
        // The SKU list limits which products are queried and bought, and auto-consume starts on,
        // though a test can turn it off afterwards.
        GoogleBillingUtil.getInstance().setDebug(true).setVerifyUtil(verify).setSkus(new String[]{"NoAds", "Coins"})
                .setPayload(null).setAutoConsume(true).setSetupListener(r).setQueryListener(r).setUnConsumeListener(r)
                .setPurchaseListener(r).setConsumeListener(r).setPurchaseHistoryListener(r).setQueryPurchasesListener(r)
                .start(activity);
        // Waiting here means callers can make a purchase as soon as initIap returns.
        r.await("querySuccess");
        return r;
    }

    /** The first event starting with the prefix, waiting for it (main looper idled) up to 15 s. */
    public String await(String prefix) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return event;
                    }
                }
            }
            Thread.sleep(50);
        }
        fail("no " + prefix + " in " + events);
        return null;
    }

    /**
     * Callbacks may arrive on threads other than the one polling in await, so every append takes
     * the same lock as the scan.
     */
    private void add(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * Formats an order as product, order id, price and purchase state, separated by spaces; the
     * tests compare whole lines against this format.
     */
    private static String order(PurchaseOrder o) {
        return o.getProductId() + " " + o.getOrderId() + " " + o.price + " " + o.purchaseState;
    }

    /**
     * Each callback appends one line whose first word is the prefix tests wait for, followed by
     * any code, order or size that the asserts need.
     */
    @Override public void onSetupSuccess() { add("setup"); }
    @Override public void onSetupFail(int code) { add("setupFail " + code); }
    @Override public void onSetupError() { add("setupError"); }
    @Override public void onQuerySuccess(String type, List<SkuInfo> list) { add("querySuccess " + list); }
    @Override public void onQueryFail(int code, String type, List<SkuInfo> list) { add("queryFail " + code); }
    @Override public void onQueryError() { add("queryError"); }
    @Override public void onQueryUnConsumeSuccess(int code, List<PurchaseOrder> list) { add("unconsumed " + list.size()); }
    @Override public void onQueryUnConsumeFail(int code, String error) { add("unconsumedFail " + code); }
    @Override public void onPurchasePending(int code, Purchase purchase) { add("pending " + purchase.a()); }
    @Override public void onPurchaseFailed(int code) { add("failed " + code); }
    @Override public void onPurchaseError(String message) { add("error " + message); }
    @Override public void onPurchaseCanceled() { add("cancel"); }
    @Override public void onConsumeSuccess(String orderId) { add("consumed " + orderId); }
    @Override public void onConsumeFail(int code, String orderId) { add("consumeFail " + code + " " + orderId); }
    @Override public void onRepeatConsume(String orderId) { add("repeatConsume " + orderId); }
    @Override public void onPurchaseHistoryResponse(String type, int code, List<Purchase> list) { add("history " + list.size()); }
    @Override public void onQueryPurchasesAsyncCallback(String type, List<Purchase> list) { add("owned " + list.size()); }
    @Override public void onVerifyFinish(PurchaseOrder o) { add("verifyFinish " + order(o)); }
    @Override public void onVerifyError(int code, PurchaseOrder o) { add("verifyError " + code + " " + order(o)); }

    /**
     * The completed line is appended before handlePurchase runs, so it comes before any line that
     * call leads to.
     */
    @Override
    public void onPurchaseCompleted(int code, Purchase purchase) {
        add("completed " + purchase.c() + " " + purchase.a());
        GoogleBillingUtil.getInstance().handlePurchase(purchase.a(), purchase.d());
    }
}
