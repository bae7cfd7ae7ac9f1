/*
 * Controls interstitial ads through the mediation layer. A private listener forwards each
 * callback, load failures included, to the caller's listener. It keeps the last loaded ad for the
 * analytics event sent by show(), and on display it clears that ad and increments the persisted
 * attempt count. Readiness comes from the mediation layer alone, without the attempt limit.
 */
package app.ads;

import adcallback.MediationManager;
import adcallback.AdInfo;
import adcallback.AdListener;
import android.app.Activity;
import analytics.AnalyticsTracker;
import app.core.StringDecryptor;
import app.util.Prefs;

public class InterstitialAdController extends BaseAdController {

    /**
     * Replaced on each load and cleared on display; onAdLoadFailed here leaves it unchanged.
     */
    private AdInfo loadedAd;

    /**
     * Initialized as a field so it exists before the constructor hands it to MediationManager.
     */
    private final AdListener innerListener = new AdListener() {
        @Override
        public void onUserRewarded(AdInfo ad) {
            if (listener != null) {
                listener.onUserRewarded(ad);
            }
        }

        @Override public void onAdLoaded(AdInfo ad) {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            loadedAd = ad;
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {
            if (listener != null) {
                listener.onAdRevenuePaid(ad);
            }
        }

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
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }

            loadedAd = null;
            // The counter is stored at once, so it survives a restart and is read back by the base
            // constructor.
            incrementAttempts();
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if (listener != null) {
                listener.onAdLoadFailed(code, message);
            }
        }
    };

    public InterstitialAdController(AdListener listener) {

        super(listener);
        MediationManager.getInstance().setInterstitialListener(innerListener);
    }

    @Override
    public String getAdUnitId() {
        return StringDecryptor.decrypt("", "");
    }

    @Override
    String getPrefKey() {
        return StringDecryptor.decrypt("", "");
    }

    /**
     * Also persists the zero; otherwise the next construction would reload the old count.
     */
    public void resetAttempts() {
        attempts = 0;
        Prefs.putInt(getPrefKey(), attempts);
    }

    @Override
    public boolean isReady() {
        return MediationManager.getInstance().isInterstitialReady();
    }

    @Override
    public void show(Activity activity, String placement) {

        if (loadedAd != null) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), loadedAd);
        }
        // The display outcome arrives later through innerListener, not as a return value.
        MediationManager.getInstance().showInterstitialAd(activity, placement);
    }
}
