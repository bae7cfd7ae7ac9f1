/*
 * Routes the rewarded slot of MediationManager through the base controller. A private listener
 * records the last loaded ad and forwards load, click, hide, request, display and load-failure
 * callbacks; reward and revenue callbacks are dropped. Callers use showAd() and setRetryCount(),
 * which pass their arguments straight to MediationManager, while show() does nothing. Display does
 * not increment the attempt counter.
 */
package app.ads;

import adcallback.MediationManager;
import adcallback.AdInfo;
import adcallback.AdListener;
import android.app.Activity;
import analytics.AnalyticsTracker;
import app.core.StringDecryptor;

public class RewardedAdController extends BaseAdController {

    private AdInfo loadedAd;

    private final AdListener innerListener = new AdListener() {
        @Override public void onUserRewarded(AdInfo ad) { }

        @Override
        public void onAdLoaded(AdInfo ad) {

            // Stored before forwarding, so the field is already set while the caller's listener
            // runs.
            loadedAd = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override public void onAdRevenuePaid(AdInfo ad) { }

        @Override
        public void onAdClicked(AdInfo ad) {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }
        @Override
        public void onAdHidden(AdInfo ad) {
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        }
        @Override
        public void onAdRequested(AdInfo ad) {
            if (listener != null) {
                listener.onAdRequested(ad);
            }
        }
        @Override
        public void onAdDisplayed(AdInfo ad) {

            // Cleared before forwarding, so a showAd() made from the caller's onAdDisplayed sends
            // no analytics event for the ad just shown.
            loadedAd = null;
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
        }
        @Override
        public void onAdLoadFailed(int code, String message) {
            loadedAd = null;
            if (listener != null) {
                listener.onAdLoadFailed(code, message);
            }
        }
    };

    public RewardedAdController(AdListener listener) {

        super(listener);
        MediationManager.getInstance().setRewardedListener(innerListener);
    }

    public void setRetryCount(int retryCount) {
        MediationManager.getInstance().hideBanner(retryCount);
    }

    @Override
    public String getAdUnitId() {
        return null;
    }

    @Override
    String getPrefKey() {
        return null;
    }

    @Override
    public boolean isReady() {
        // Ignores the attempt limit; readiness is whatever the mediation layer reports.
        return MediationManager.getInstance().isRewardedReady();
    }

    @Override
    public void show(Activity activity, String placement) {
    }

    /**
     * The analytics event is sent only if an ad has loaded since the last display or load failure;
     * the display call runs either way.
     */
    public void showAd(Activity activity, int type, int offsetX, int offsetY) {

        if (loadedAd != null) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), loadedAd);
        }
        MediationManager.getInstance().showBanner(activity, type, offsetX, offsetY);
    }
}
