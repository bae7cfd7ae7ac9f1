/*
 * Shared base for the MAX ad adapters: it holds the unit ID, optional Amazon IDs, listener and
 * retry state, and subclasses read and write these fields directly. start() records the activity,
 * then calls createAd() before load(), so the ad object exists before the first load.
 * startWithPlacement() stores the placement that later AdInfo objects carry, then calls show().
 * scheduleRetry() reposts load() on the main handler with a growing delay.
 */
package ads.base;

import app.util.Display;

import adcallback.AdInfo;
import adcallback.AdListener;

import app.core.StringDecryptor;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

public abstract class BaseAdAdapter {
    protected Activity activity;
    protected String placement;
    protected String adUnitId;
    protected String amazonAppId;
    protected String amazonSlotId;
    protected AdListener listener;
    protected MaxAd lastAd;
    /**
     * Backoff exponent; subclasses reset it to 0 after displays, hides and successful loads.
     */
    protected int retryCount;
    /**
     * Starts true; the rewarded subclass clears it the first time it takes the Amazon bid path.
     */
    protected boolean preloadEnabled = true;

    /**
     * A single shared Runnable, so each retry calls whatever load() the subclass defines.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public BaseAdAdapter(String adUnitId, String amazonAppId, String amazonSlotId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.amazonAppId = amazonAppId;
        this.amazonSlotId = amazonSlotId;
        this.listener = listener;
    }

    protected boolean hasSlotIds() {
        return !TextUtils.isEmpty(amazonAppId) && !TextUtils.isEmpty(amazonSlotId);
    }

    // Exponential backoff: 2^retryCount seconds, exponent capped at 8.
    protected void scheduleRetry() {
        // With the cap, the longest delay is 2^8 * 1000 = 256000 ms; the increment after posting
        // lets the counter reach 9, which the next call clamps back to 8.
        if (retryCount > 8) retryCount = 8;
        int delay = (int) Math.pow(2, retryCount) * 1000;
        Display.mainHandler.postDelayed(retryRunnable, delay);
        retryCount++;
    }

    public void start(Activity activity) {
        this.activity = activity;
        createAd();
        load();
    }

    public void startWithPlacement(Activity activity, String placement) {
        this.placement = placement;
        show(activity);
    }

    protected abstract void createAd();

    public abstract void load();

    public abstract boolean isReady();

    protected void show(Activity activity) {

    }

    protected AdInfo buildParams(MaxAd ad) {
        return buildParamsWithFlag(ad, false);
    }

    /**
     * With placementOnly true or a null ad, only product, placement, currency and unit id are
     * filled; the unit id falls back to this adapter's own when ad is null.
     */
    protected AdInfo buildParamsWithFlag(MaxAd ad, boolean placementOnly) {
        final AdInfo info = new AdInfo();
        info.setProductId(StringDecryptor.decrypt("", ""));
        info.setPlacement(placement);
        info.setCurrency(StringDecryptor.decrypt("", ""));
        info.setAdUnitId(ad != null ? ad.getAdUnitId() : this.adUnitId);
        if (!placementOnly && ad != null) {
            info.setNetworkPlacement(ad.getNetworkPlacement());
            info.setNetwork(ad.getNetworkName());
            info.setRevenue(ad.getRevenue());
            info.setAdPlacement(ad.getPlacement());
        }
        return info;
    }
}
