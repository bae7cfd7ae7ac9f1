/*
 * Wraps a MAX rewarded ad, optionally preceded by an Amazon bid request, and forwards MAX
 * callbacks, including the reward, to the AdListener. start() must create the MaxRewardedAd before
 * load() or show() have any effect. load() is the single entry point reused by isReady(),
 * onAdHidden and the base retry runnable, and it reports each MAX load request through
 * reportLoadAttempt(). Load failures go to the listener and are retried with backoff, while
 * displays, loads and hides reset the counter.
 */
package ads.rewarded;

import app.util.AppContextHolder;

import adcallback.AdListener;

import galvoRix.AppEnvironment;

import app.core.StringDecryptor;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.base.BaseAdAdapter;

public class RewardedAdAdapter extends BaseAdAdapter {
    private MaxRewardedAd rewardedAd;

    private final MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            if (listener != null) listener.onAdClicked(buildParamsWithFlag(ad, false));
        }
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // A display failure restarts backoff from zero: a load is scheduled after 2^0 * 1000 =
            // 1000 ms, and the counter is left at 1.
            retryCount = 0; scheduleRetry();
        }
        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (listener != null) listener.onAdDisplayed(buildParamsWithFlag(ad, false));
            retryCount = 0;
        }
        @Override
        public void onAdHidden(MaxAd ad) {
            if (listener != null) listener.onAdHidden(buildParamsWithFlag(ad, false));
            // After the ad closes, the next one loads immediately rather than after a retry delay.
            retryCount = 0; load();
        }
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Failures reach the listener with the MAX error code and message before the retry is
            // scheduled.
            if (listener != null) listener.onAdLoadFailed(error.getCode(), error.getMessage());
            scheduleRetry();
        }
        @Override
        public void onAdLoaded(MaxAd ad) {
            if (listener != null) listener.onAdLoaded(buildParamsWithFlag(ad, false));
            retryCount = 0;
        }
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            if (listener != null) listener.onUserRewarded(buildParamsWithFlag(ad, false));
        }
    };

    public RewardedAdAdapter(String adUnitId, String amazonAppId, String amazonSlotId, AdListener listener) {
        super(adUnitId, amazonAppId, amazonSlotId, listener);
    }

    /**
     * Passes a null ad with placementOnly true, so the request event carries only product,
     * placement, currency and this adapter's unit id.
     */
    private void reportLoadAttempt() {
        if (listener != null) listener.onAdRequested(buildParamsWithFlag(null, true));
    }

    @Override
    public boolean isReady() {
        boolean isLoaded = rewardedAd != null && rewardedAd.isReady();
        // A false result also triggers load(), so the caller's readiness check doubles as a
        // reload.
        if (!isLoaded) load();
        return isLoaded;
    }

    @Override
    public void load() {
        if (rewardedAd != null) {
            // The first load goes through an Amazon bid request; later loads go straight to MAX.
            if (preloadEnabled && hasSlotIds() && AppEnvironment.isTargetKey()) {
                // Cleared before the asynchronous bid request, so later load() calls, including
                // retries, skip the Amazon path; this path needs both Amazon IDs and
                // AppEnvironment.isTargetKey() to be true.
                preloadEnabled = false;
                final DTBAdRequest loader = new DTBAdRequest(AppContextHolder.getInstance().getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX)) ;
                // A 320x480 video slot tied to amazonSlotId.
                final DTBAdSize size = new DTBAdSize.DTBVideo(320, 480, amazonSlotId);
                loader.setSizes(size);
                loader.loadAd(new DTBAdCallback() {
                    // Both outcomes lead to the same MAX load: failure passes the AdError and
                    // success passes the response as a local extra parameter, so MAX receives the
                    // bid result either way.
                    @Override public void onFailure(final AdError error) {
                        if (rewardedAd != null) {
                            rewardedAd.setLocalExtraParameter(StringDecryptor.decrypt("", ""), error);
                            rewardedAd.loadAd();
                            reportLoadAttempt();
                        }
                    }
                    @Override public void onSuccess(final DTBAdResponse dtbAdResponse) {
                        if (rewardedAd != null) {
                            rewardedAd.setLocalExtraParameter(StringDecryptor.decrypt("", ""), dtbAdResponse);
                            rewardedAd.loadAd();
                            reportLoadAttempt();
                        }
                    }
                });
            } else {
                rewardedAd.loadAd();
                reportLoadAttempt();
            }
        }
    }

    @Override
    protected void createAd() {
        // Uses the activity saved by start(), which sets it before calling createAd().
        rewardedAd = MaxRewardedAd.getInstance( adUnitId, activity );
        rewardedAd.setListener(adListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) listener.onAdRevenuePaid(buildParams(ad));
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        if (rewardedAd != null) rewardedAd.showAd( activity );
    }
}
