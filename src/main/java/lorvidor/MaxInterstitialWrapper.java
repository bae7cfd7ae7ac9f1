/*
 * Wraps an AppLovin MAX interstitial, passes its lifecycle and revenue callbacks to the optional
 * AdListener, and keeps requesting ads. Until createAd creates maxAd, show and load do nothing and
 * isReady returns false. After a hide or a failed display the wrapper loads again at once, a
 * failed load goes to scheduleRetry, and isReady starts a load whenever the ad is not ready. While
 * preloadEnabled is set and the slot and environment checks pass, load first asks Amazon for a bid
 * and attaches the response or error to the MAX ad before loading it.
 */
package lorvidor;

import adcallback.AdListener;

import ads.base.BaseAdAdapter;

import app.core.StringDecryptor;

import app.util.AppContextHolder;

import galvoRix.AppEnvironment;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxInterstitialWrapper extends BaseAdAdapter {

    private MaxInterstitialAd maxAd;

    /**
     * The callbacks that reset retryCount to 0 are the ones for a load, a display, a hide or a
     * display failure; only a load failure leaves it for scheduleRetry.
     */
    private final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd maxAd) {
            if (listener != null)
                listener.onAdClicked(buildParamsWithFlag(maxAd, false));
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            // The display failure is not passed to the listener; the wrapper only resets the
            // counter and requests a new ad.
            retryCount = 0;
            load();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            if (listener != null)
                listener.onAdDisplayed(buildParamsWithFlag(maxAd, false));
            retryCount = 0;
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            if (listener != null)
                listener.onAdHidden(buildParamsWithFlag(maxAd, false));
            retryCount = 0;
            load();
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if (listener != null)
                listener.onAdLoadFailed(maxError.getCode(), maxError.getMessage());
            // retryCount is left unchanged here, unlike in the other callbacks, so scheduleRetry
            // sees the count built up by earlier failures.
            scheduleRetry();
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            if (listener != null)
                listener.onAdLoaded(buildParamsWithFlag(maxAd, false));
            retryCount = 0;
        }
    };


    public MaxInterstitialWrapper(String adUnitId, String amazonAppId, String amazonSlotId, AdListener listener) {
        super(adUnitId, amazonAppId, amazonSlotId, listener);
    }

    @Override
    protected void createAd() {
        maxAd = new MaxInterstitialAd(adUnitId, activity);
        maxAd.setListener(adListener);
        // Revenue events use buildParams rather than buildParamsWithFlag, so they carry no flag
        // value.
        maxAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (listener != null)
                    listener.onAdRevenuePaid(buildParams(maxAd));
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        if (maxAd != null) {
            maxAd.showAd(activity);
        }
    }

    @Override
    public boolean isReady() {
        boolean result = false;
        if (maxAd != null)
            result = maxAd.isReady();

        // Asking for readiness has a side effect: each false result calls load again, so repeated
        // polling sends repeated load requests.
        if (!result)
            load();

        return result;
    }

    @Override
    public void load() {
        if (maxAd != null) {
            // The first load may go through an Amazon bid request before the MAX load.
            if (preloadEnabled && hasSlotIds() && AppEnvironment.isTargetKey()) {
                // The flag is cleared before the bid request is sent, so later calls take the
                // direct MAX branch unless something sets preloadEnabled again.
                preloadEnabled = false;
                DTBAdRequest loader = new DTBAdRequest(
                        AppContextHolder.getInstance().getContext(),
                        new DTBAdNetworkInfo(ApsAdNetwork.MAX)
                );

                loader.setSizes(
                        new DTBAdSize.DTBInterstitialAdSize(amazonSlotId)
                );

                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        // maxAd is checked again because this callback runs later, after the
                        // Amazon request has finished.
                        if (maxAd != null) {
                            maxAd.setLocalExtraParameter(
                                    StringDecryptor.decrypt(
                                            "",
                                            ""),
                                    adError
                            );

                            maxAd.loadAd();
                            // A failed bid still leads to a MAX load, so the interstitial is
                            // requested whether or not the bid succeeds.
                            reportLoadState();
                        }
                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        if (maxAd != null) {
                            maxAd.setLocalExtraParameter(
                                    StringDecryptor.decrypt(
                                            "",
                                            ""),
                                    dtbAdResponse
                            );

                            maxAd.loadAd();
                            reportLoadState();
                        }
                    }
                });
            } else {
                maxAd.loadAd();
                reportLoadState();
            }
        }
    }

    /**
     * Called after every loadAd; it reports the request with no ad (null) and the flag set to
     * true.
     */
    private void reportLoadState() {
        if (listener != null)
            listener.onAdRequested(buildParamsWithFlag(null, true));
    }
}
