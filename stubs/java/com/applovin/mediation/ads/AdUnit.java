// Stand-in shared by the AppLovin MAX SDK ad classes: no ad server here; one ad unit's load and show,
// answered on the main looper after a short delay. An empty ad unit id fails to load.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

final class AdUnit {
    static final int ERROR_LOAD_FAILED = -1;
    static final int ERROR_NOT_READY = -2;

    private static final long DELAY_MS = 100;
    private static final String NETWORK_NAME = "AppLovin";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> localExtras = new HashMap<>();
    private final String adUnitId;
    private boolean ready;

    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;

    AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    boolean isReady() {
        return ready;
    }

    void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    void load() {
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                ready = false;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(ERROR_LOAD_FAILED, "empty ad unit id"));
                }
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(describe());
        }, DELAY_MS);
    }

    // Shows the loaded ad: displayed, rewarded if a reward is given, revenue paid, then hidden a moment later.
    void show(final MaxReward reward) {
        final MaxAd ad = describe();
        if (!ready) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, new MaxError(ERROR_NOT_READY, "ad not ready"));
                }
            });
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (reward != null && listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, reward);
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            handler.postDelayed(() -> {
                if (listener != null) listener.onAdHidden(ad);
            }, DELAY_MS);
        });
    }

    // Nothing was auctioned, so the revenue is zero; showAd takes no placement here.
    private MaxAd describe() {
        return new MaxAd(adUnitId, NETWORK_NAME, 0.0, null);
    }
}
