package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase, with the shrunk names the code calls: a() the order id, c() the
 * product ids, d() the purchase token. The stand-in's purchases are never pending.
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final List<String> products;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String orderId, String productId, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String a() {
        return orderId;
    }

    public List<String> c() {
        return products;
    }

    public String d() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        // Always PURCHASED here, unlike Play Billing, where a purchase can also be PENDING until
        // it is paid.
        return PurchaseState.PURCHASED;
    }
}
