// Stand-in for the AppLovin MAX SDK class MaxRewardedAd: no ad server here; loads and shows through AdUnit
// and rewards the user on show.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final AdUnit unit;

    private MaxRewardedAd(String adUnitId) {
        this.unit = new AdUnit(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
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

    public void showAd(Activity activity) {
        unit.show(new MaxReward());
    }
}
