package com.android.billingclient.api;

import java.math.BigDecimal;

/**
 * Stand-in for Google Play Billing's product details, by the shrunk name the code calls (f_2): b() is its
 * one-time offer, whose b() is the price in micros and c() the currency code.
 */
public final class f_2 {
    public static final class Offer {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        Offer(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long b() {
            return priceAmountMicros;
        }

        public String c() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            // Code and plain amount here, e.g. 990000 micros in USD gives "USD 0.99"; Play Billing
            // gives the store's localized price text instead.
            return priceCurrencyCode + " " + BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString();
        }
    }

    private final String productId;
    private final Offer offer;

    f_2(String productId, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.offer = new Offer(priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public Offer b() {
        return offer;
    }
}
