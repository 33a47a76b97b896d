package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInAdNetwork;

/**
 * Stand-in for MAX's banner and MREC view: a plain view whose loads the stand-in network answers through the
 * listener; it keeps its placement and whether it auto-refreshes or was destroyed, so a run can print them.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private String placement;
    private boolean autoRefresh = true;
    private boolean destroyed;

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

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAdView(" + adUnitId + ", " + format + ", " + placement + ", autoRefresh " + autoRefresh
                + (destroyed ? ", destroyed" : "") + ")";
    }
}
