// Stand-in for the AppLovin MAX SDK class MaxAdView: no ad server here; an empty banner view that loads
// through AdUnit and keeps auto-refresh as a plain flag.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final AdUnit unit;
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.unit = new AdUnit(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        unit.setLocalExtraParameter(key, value);
    }

    public void loadAd() {
        unit.load();
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
