package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client. Its catalog (product id, price in micros, currency) is the JSON file a
 * run or a test gives to loadCatalog. It answers on the main thread, as Play does. A purchase ends cancelled by the
 * user unless a test's own call (payNextPurchase) makes the next one paid; a paid purchase stays owned until consumed.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(BillingResult result);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<f_2> productDetails);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    private static final Map<String, f_2> catalog = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static boolean payNext;

    /** The store's catalog: a JSON array of {productId, priceAmountMicros, priceCurrencyCode}. */
    public static synchronized void loadCatalog(String path) throws IOException, JSONException {
        JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        catalog.clear();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String id = product.getString("productId");
            catalog.put(id, new f_2(id, product.getLong("priceAmountMicros"), product.getString("priceCurrencyCode")));
        }
    }

    /** The test's own call: the next purchase is paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks, unlike Play Billing, whose build throws when no purchases
         * listener is set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds here, one main-thread post later, where Play's setup can also
        // report billing unavailable or a failed connection.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(String productType, List<String> productIds,
                                         ProductDetailsResponseListener detailsListener) {
        List<f_2> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String id : productIds) {
                if (catalog.containsKey(id)) {
                    found.add(catalog.get(id));
                }
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, f_2 productDetails) {
        String id = productDetails.getProductId();
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            for (Purchase kept : owned.values()) {
                if (kept.c().contains(id)) {
                    return result(BillingResponseCode.ITEM_ALREADY_OWNED);
                }
            }
            if (payNext) {
                payNext = false;
                // Order ids count up as GPA.stub-1, GPA.stub-2 and so on from the history's size,
                // unlike Play's order ids. No purchase screen is shown, and no purchase is ever
                // pending.
                purchase = new Purchase("GPA.stub-" + (history.size() + 1), id, UUID.randomUUID().toString(),
                        System.currentTimeMillis());
                owned.put(purchase.d(), purchase);
                history.add(purchase);
            }
        }
        if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            List<Purchase> purchases = Collections.singletonList(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean wasOwned;
        synchronized (BillingClient.class) {
            wasOwned = owned.remove(purchaseToken) != null;
        }
        int code = wasOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), purchaseToken));
    }

    /** Purchases owned and not consumed. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned.values());
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    /** Every purchase made, consumed or not. */
    public void queryPurchaseHistoryAsync(String productType, PurchasesResponseListener historyListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(history);
        }
        main.post(() -> historyListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response " + code);
    }
}
