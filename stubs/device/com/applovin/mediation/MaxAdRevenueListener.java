package com.applovin.mediation;

/** Stand-in for MAX's ad revenue listener. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
