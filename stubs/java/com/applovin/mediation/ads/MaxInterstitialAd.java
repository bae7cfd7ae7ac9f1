// Stand-in for the AppLovin MAX SDK class MaxInterstitialAd: no ad server here; loads and shows through AdUnit.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final AdUnit unit;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.unit = new AdUnit(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        unit.setLocalExtraParameter(key, value);
    }

    public void loadAd() {
        unit.load();
    }

    public boolean isReady() {
        return unit.isReady();
    }

    /**
     * Ignores the activity and draws nothing, unlike the SDK's full-screen ad; only listener
     * callbacks fire.
     */
    public void showAd(Activity activity) {
        unit.show(null);
    }
}
