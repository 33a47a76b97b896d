package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandInAdNetwork;

/**
 * Stand-in's common part of MAX's interstitial and rewarded ads (no SDK class): a load makes it ready, a show
 * uses the ad up and plays the listener calls the network makes, on the main looper.
 */
abstract class FullscreenAd {
    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private volatile boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void loadAd() {
        MaxAdListener to = listener;
        StandInAdNetwork.load(adUnitId, format, null, ad -> {
            ready = true;
            to.onAdLoaded(ad);
        }, to::onAdLoadFailed);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        ready = false;
        MaxAd ad = StandInAdNetwork.ad(adUnitId, format, placement);
        StandInAdNetwork.post(() -> play(ad));
    }

    /** The listener calls from display to hide. */
    abstract void play(MaxAd ad);
}
