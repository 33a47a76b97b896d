/*
 * One shared instance is configured through chained setters and then started with an Activity. A
 * successful connection lists the products from setSkus, along with the owned and past purchases.
 * purchase launches Play's flow for a listed product, and Play reports the outcome to
 * onPurchasesUpdated, which hands a completed purchase to the purchase listener and to verifyUtil.
 * handlePurchase consumes a purchase when auto-consume is on. Every listener is called without a
 * null check, so all of them must be set before start.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import billing.verify.PurchaseOrder;
import billing.verify.SdkSettings;

/**
 * In-app purchases over Google Play Billing: connects, lists the game's products, buys one, hands a completed
 * purchase to verification and consumes it. Every outcome goes to the game's listeners.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    private boolean debug;
    private VerifyPurchaseUtil verifyUtil;
    /**
     * Empty by default, so a start without setSkus lists no products, and every purchase then
     * fails with no product.
     */
    private String[] skus = new String[0];
    private String payload;
    private SetupListener setupListener;
    private QueryListener queryListener;
    private UnConsumeListener unConsumeListener;
    private PurchaseListener purchaseListener;
    private ConsumeListener consumeListener;
    private PurchaseHistoryListener purchaseHistoryListener;
    private QueryPurchasesListener queryPurchasesListener;
    private BillingClient billingClient;
    /**
     * Filled by the product query's callback, keyed by getProductId, and read by purchase and
     * getProductDetail.
     */
    private final Map<String, f_2> productDetails = new ConcurrentHashMap<>();

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Completed purchases go to it for verification; null leaves verification to the caller. */
    public GoogleBillingUtil setVerifyUtil(VerifyPurchaseUtil verifyUtil) {
        this.verifyUtil = verifyUtil;
        return this;
    }

    public GoogleBillingUtil setSkus(String[] skus) {
        this.skus = skus;
        return this;
    }

    /** Passed to verification as the order's expand info. */
    public GoogleBillingUtil setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public GoogleBillingUtil setAutoConsume(boolean autoConsume) {
        // Stored in SdkSettings, which handlePurchase checks at consume time, so a change applies
        // to later consumes.
        SdkSettings.setAutoConsume(autoConsume);
        return this;
    }

    public GoogleBillingUtil setSetupListener(SetupListener listener) {
        this.setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setQueryListener(QueryListener listener) {
        this.queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setUnConsumeListener(UnConsumeListener listener) {
        this.unConsumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setConsumeListener(ConsumeListener listener) {
        this.consumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setPurchaseHistoryListener(PurchaseHistoryListener listener) {
        this.purchaseHistoryListener = listener;
        return this;
    }

    public GoogleBillingUtil setQueryPurchasesListener(QueryPurchasesListener listener) {
        this.queryPurchasesListener = listener;
        return this;
    }

    /** Connects to Play, then lists the products and the purchases the player owns. */
    public GoogleBillingUtil start(Activity activity) {
        try {
            // Every call builds and connects a new client, replacing the one that purchase and
            // handlePurchase use.
            billingClient = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated).build();
            billingClient.startConnection(result -> {
                int code = result.getResponseCode();
                log("setup " + code);
                if (code != BillingResponseCode.OK) {
                    // A refused connection stops here: neither products nor purchases are queried,
                    // so purchase later fails with no product.
                    setupListener.onSetupFail(code);
                    return;
                }
                setupListener.onSetupSuccess();
                // The two queries start one after the other without waiting, so their listeners
                // may answer in either order.
                queryProducts();
                queryPurchases();
            });
        } catch (Exception e) {
            log("setup " + e);
            setupListener.onSetupError();
        }
        return this;
    }

    /** The product's details once listed, or null. */
    public f_2 getProductDetail(String productId) {
        return productDetails.get(productId);
    }

    public void purchase(Activity activity, String productId) {
        f_2 details = productDetails.get(productId);
        // Before the product query has answered, or for an id Play did not list, the purchase
        // listener gets onPurchaseError instead.
        if (billingClient == null || details == null) {
            purchaseListener.onPurchaseError("no product " + productId);
            return;
        }
        // OK here only means the flow was launched; the purchase's outcome arrives later in
        // onPurchasesUpdated.
        int code = billingClient.launchBillingFlow(activity, details).getResponseCode();
        if (code != BillingResponseCode.OK) {
            purchaseListener.onPurchaseFailed(code);
        }
    }

    /** Consumes a completed purchase when auto-consume is on; the order id names it to the consume listener. */
    public void handlePurchase(String orderId, String purchaseToken) {
        // With auto-consume off nothing is consumed, and no consume listener is called.
        if (!SdkSettings.isAutoConsume()) {
            return;
        }
        billingClient.consumeAsync(purchaseToken, (result, token) -> {
            int code = result.getResponseCode();
            log("consume " + orderId + " " + code);
            if (code == BillingResponseCode.OK) {
                consumeListener.onConsumeSuccess(orderId);
            } else if (code == BillingResponseCode.ITEM_NOT_OWNED) {
                // ITEM_NOT_OWNED is reported as a repeat, as for a token consumed before.
                consumeListener.onRepeatConsume(orderId);
            } else {
                consumeListener.onConsumeFail(code, orderId);
            }
        });
    }

    private void queryProducts() {
        // Only in-app products are asked for, whatever kinds of ids skus holds.
        billingClient.queryProductDetailsAsync(BillingClient.ProductType.INAPP, Arrays.asList(skus), (result, list) -> {
            String type = BillingClient.ProductType.INAPP;
            List<SkuInfo> skuInfos = new ArrayList<>();
            if (result.getResponseCode() != BillingResponseCode.OK) {
                // The fail case always hands over an empty list.
                queryListener.onQueryFail(result.getResponseCode(), type, skuInfos);
                return;
            }
            try {
                for (f_2 details : list) {
                    productDetails.put(details.getProductId(), details);
                    skuInfos.add(new SkuInfo(details.getProductId(), details.b().getFormattedPrice()));
                }
            } catch (Exception e) {
                log("products " + e);
                queryListener.onQueryError();
                return;
            }
            queryListener.onQuerySuccess(type, skuInfos);
        });
    }

    private void queryPurchases() {
        String type = BillingClient.ProductType.INAPP;
        billingClient.queryPurchasesAsync(type, (result, purchases) -> {
            int code = result.getResponseCode();
            if (code != BillingResponseCode.OK) {
                unConsumeListener.onQueryUnConsumeFail(code, result.getDebugMessage());
                return;
            }
            // The raw list goes first to the purchases listener. Then every returned purchase,
            // without any filtering, becomes a PurchaseOrder for the unconsumed listener, each
            // carrying the query's code.
            queryPurchasesListener.onQueryPurchasesAsyncCallback(type, purchases);
            List<PurchaseOrder> unconsumed = new ArrayList<>();
            for (Purchase purchase : purchases) {
                PurchaseOrder order = new PurchaseOrder();
                order.productType = type;
                order.productId = purchase.c().get(0);
                order.orderId = purchase.a();
                order.purchaseToken = purchase.d();
                order.purchaseTime = purchase.getPurchaseTime();
                order.billingResponse = code;
                unconsumed.add(order);
            }
            unConsumeListener.onQueryUnConsumeSuccess(code, unconsumed);
        });
        // The history query runs alongside and passes on its result whatever the response code.
        billingClient.queryPurchaseHistoryAsync(type, (result, history) ->
                purchaseHistoryListener.onPurchaseHistoryResponse(type, result.getResponseCode(), history));
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        log("purchases updated " + code);
        try {
            if (code == BillingResponseCode.USER_CANCELED) {
                purchaseListener.onPurchaseCanceled();
            } else if (code != BillingResponseCode.OK || purchases == null) {
                purchaseListener.onPurchaseFailed(code);
            } else {
                for (Purchase purchase : purchases) {
                    // Anything not yet PURCHASED, such as a pending payment, is reported as
                    // pending and is never verified here.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        purchaseListener.onPurchasePending(code, purchase);
                        continue;
                    }
                    purchaseListener.onPurchaseCompleted(code, purchase);
                    if (verifyUtil != null) {
                        // Verification receives the payload from setPayload, which is null when
                        // never set.
                        verifyUtil.verifyPurchase(code, purchase, payload);
                    }
                }
            }
        } catch (Exception e) {
            // A listener or verification exception ends the loop, so later purchases in the same
            // update are not reported; a missing message becomes "null".
            purchaseListener.onPurchaseError(String.valueOf(e.getMessage()));
        }
    }

    private void log(String message) {
        // Messages are dropped unless setDebug(true) was called.
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /**
     * onSetupFail carries Play's refusal code; onSetupError means building or connecting the
     * client threw.
     */
    public interface SetupListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface QueryListener {
        void onQuerySuccess(String itemType, List<SkuInfo> skuDetailsList);

        void onQueryFail(int responseCode, String itemType, List<SkuInfo> skuDetailsList);

        void onQueryError();
    }

    /**
     * onQueryUnConsumeFail gets Play's code and debug message; the success call lists every owned
     * purchase.
     */
    public interface UnConsumeListener {
        void onQueryUnConsumeSuccess(int responseCode, List<PurchaseOrder> purchaseList);

        void onQueryUnConsumeFail(int responseCode, String error);
    }

    /**
     * onPurchaseFailed gets Play's code, also for a failed launch. onPurchaseError gets a text,
     * either for a missing product or for a thrown exception.
     */
    public interface PurchaseListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String errMsg);

        void onPurchaseCanceled();
    }

    /**
     * outTradeNo is the order id handed to handlePurchase.
     */
    public interface ConsumeListener {
        void onConsumeSuccess(String outTradeNo);

        void onConsumeFail(int responseCode, String outTradeNo);

        void onRepeatConsume(String outTradeNo);
    }

    public interface PurchaseHistoryListener {
        void onPurchaseHistoryResponse(String itemType, int responseCode, List<Purchase> historyList);
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesAsyncCallback(String itemType, List<Purchase> purchases);
    }
}
