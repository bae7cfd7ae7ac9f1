/*
 * Wraps an AppLovin MAX app-open ad on top of BaseAdAdapter and forwards MAX callbacks to the
 * AdListener as AdInfo built by buildParamsWithFlag. start() from the base class must run first,
 * because createAd() builds the MaxAppOpenAd and each other method does nothing while it is null.
 * Reloading is gated by loadIfNeeded(), which is shared by the hidden, display-failed and
 * readiness paths. Load failures back off through scheduleRetry(), and the displayed flag blocks
 * new loads while an ad is on screen.
 */
package ads.appopen;

import ads.base.BaseAdAdapter;

import adcallback.AdInfo;
import adcallback.AdListener;

import app.core.StringDecryptor;
import app.util.AppContextHolder;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class AppOpenAdAdapter extends BaseAdAdapter {
    private MaxAppOpenAd appOpenAd;
    /**
     * Set true in onAdDisplayed and false in onAdHidden; while it is true, loadIfNeeded() will not
     * request a new ad.
     */
    private boolean displayed;

    private final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            if (listener != null) listener.onAdClicked(buildParamsWithFlag(ad, false));
        }
        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // A failed display tries a reload at once and resets the backoff counter, so the next
            // load failure retries after 2^0 * 1000 = 1000 ms.
            loadIfNeeded();
            retryCount = 0; lastAd = null;
        }
        @Override
        public void onAdDisplayed(MaxAd ad) {
            lastAd = null; displayed = true;
            if (listener != null) listener.onAdDisplayed(buildParamsWithFlag(ad, false));
        }
        @Override
        public void onAdHidden(MaxAd ad) {
            lastAd = null; displayed = false; retryCount = 0;
            loadIfNeeded();
            if (listener != null) listener.onAdHidden(buildParamsWithFlag(ad, false));
        }
        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            lastAd = null;
            // Calls load() again after 2^retryCount seconds, so repeated failures wait 1 s, then 2
            // s, then 4 s.
            scheduleRetry();
        }
        @Override
        public void onAdLoaded(MaxAd ad) {
            lastAd = ad;
            if (listener != null) listener.onAdLoaded(buildParamsWithFlag(ad, false));
        }
    };

    public AppOpenAdAdapter(String adUnitId, AdListener listener) {
        super(adUnitId, null, null, listener);
    }

    // Loads only once the SDK is initialized and no ad is showing or ready.
    private void loadIfNeeded() {
        if (!AppLovinSdk.getInstance(AppContextHolder.getInstance().getContext()).isInitialized()) return;
        // Needs appOpenAd to exist, so calls made before createAd() do nothing.
        if(!displayed && appOpenAd != null && !appOpenAd.isReady()) load();
    }

    public void reload() {
        loadIfNeeded();
    }

    @Override
    public void load() {
        if(appOpenAd != null) {
            appOpenAd .loadAd();
            // onAdRequested gets a bare AdInfo with product, currency and unit id, but no
            // placement or network fields, unlike the AdInfo from buildParamsWithFlag.
            if (listener != null) {
                final AdInfo info = new AdInfo();
                info.setProductId(StringDecryptor.decrypt("", ""));
                info.setCurrency(StringDecryptor.decrypt("", ""));
                info.setAdUnitId(adUnitId);
                listener.onAdRequested(info);
            }
        }
    }

    @Override
    public boolean isReady() {
        boolean isLoaded = appOpenAd != null && appOpenAd.isReady();
        // A false result also starts a load through loadIfNeeded(), so a later readiness check may
        // succeed.
        if (!isLoaded) loadIfNeeded();
        return isLoaded;
    }

    @Override
    protected void createAd() {
        appOpenAd = new MaxAppOpenAd(adUnitId, AppContextHolder.getInstance().getContext());
        appOpenAd.setListener(adListener);
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) listener.onAdRevenuePaid(buildParamsWithFlag(ad, false));
            }
        });
    }

    @Override
    protected void show(Activity activity) {
        // The Activity argument is not used; showAd() is called without it.
        if (appOpenAd != null) appOpenAd.showAd();
    }
}
