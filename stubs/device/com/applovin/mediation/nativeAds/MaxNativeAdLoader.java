package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.StandInAdNetwork;

/**
 * Stand-in for MAX's native ad loader: each load the stand-in network fills comes with a new native ad view.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxNativeAdListener to = listener;
        StandInAdNetwork.load(adUnitId, MaxAdFormat.NATIVE, null,
                ad -> to.onNativeAdLoaded(new MaxNativeAdView(context), ad), to::onNativeAdLoadFailed);
    }

    /**
     * Empty here; in MAX this releases the native ad's resources.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
