// Stand-in for the AppLovin MAX SDK class MaxAd: no ad server here; it only describes the ad unit that answered.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String placement;

    public MaxAd(String adUnitId, String networkName, double revenue, String placement) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    // No third-party network serves here, so the network's placement is the unit itself.
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return placement;
    }
}
