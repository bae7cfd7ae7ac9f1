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
        @Override public void onUserRewarded(AdInfo purchase) { }

        @Override
        public void onAdLoaded(AdInfo purchase) {

            loadedAd = purchase;
            if (listener != null) {
                listener.onAdLoaded(purchase);
            }
        }

        @Override public void onAdRevenuePaid(AdInfo purchase) { }

        @Override
        public void onAdClicked(AdInfo purchase) {
            if (listener != null) {
                listener.onAdClicked(purchase);
            }
        }
        @Override
        public void onAdHidden(AdInfo purchase) {
            if (listener != null) {
                listener.onAdHidden(purchase);
            }
        }
        @Override
        public void onAdRequested(AdInfo purchase) {
            if (listener != null) {
                listener.onAdRequested(purchase);
            }
        }
        @Override
        public void onAdDisplayed(AdInfo purchase) {

            loadedAd = null;
            if (listener != null) {
                listener.onAdDisplayed(purchase);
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
        return MediationManager.getInstance().isRewardedReady();
    }

    @Override
    public void show(Activity activity, String placement) {
    }

    public void showAd(Activity activity, int currency, int amount, int retryCount) {

        if (loadedAd != null) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), loadedAd);
        }
        MediationManager.getInstance().showBanner(activity, currency, amount, retryCount);
    }
}
