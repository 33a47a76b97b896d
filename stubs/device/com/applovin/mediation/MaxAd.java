package com.applovin.mediation;

/** Stand-in for a MAX ad: its unit, format, network, revenue (USD) and placement. */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final double revenue;
    private final String placement;

    /**
     * Built with a public constructor here; in the MAX SDK, MaxAd is an interface that the SDK
     * implements.
     */
    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, double revenue, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.revenue = revenue;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return placement;
    }
}
