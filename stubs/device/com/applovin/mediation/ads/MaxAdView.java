package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInAdNetwork;

/**
 * Stand-in for MAX's banner and MREC view: a plain view whose loads the stand-in network answers through the
 * listener.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private String placement;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        MaxAdViewAdListener to = listener;
        StandInAdNetwork.load(adUnitId, format, placement, to::onAdLoaded, to::onAdLoadFailed);
    }

    /**
     * Does nothing here; a MAX banner reloads itself on a timer by default until this is called.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
