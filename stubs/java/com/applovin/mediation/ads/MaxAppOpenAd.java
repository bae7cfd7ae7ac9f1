// Stand-in for the AppLovin MAX SDK class MaxAppOpenAd: no ad server here; loads and shows through AdUnit.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxAppOpenAd {
    private final AdUnit unit;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.unit = new AdUnit(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void loadAd() {
        unit.load();
    }

    public boolean isReady() {
        return unit.isReady();
    }

    public void showAd() {
        unit.show(null);
    }
}
