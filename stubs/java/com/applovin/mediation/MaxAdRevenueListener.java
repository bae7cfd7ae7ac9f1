// Stand-in for the AppLovin MAX SDK interface MaxAdRevenueListener: no ad server here; told the revenue of a shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
