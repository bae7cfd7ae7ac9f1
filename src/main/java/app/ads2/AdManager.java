/*
 * Coordinates four ad controllers behind a lazily created singleton. Each controller is built with
 * its own listener, and those listeners forward load, display, click, hide and revenue callbacks
 * to AnalyticsTracker and to the consent object from AppConfig. Three load...Config methods parse
 * a JSON string and may replace a controller with one whose limit comes from a matching array
 * entry. They stop doing so once a parse completes without an exception. Callbacks and show
 * methods share adShowing, set on click and cleared on hide, plus adVisible and its timestamp,
 * which isBlocked reads to hold back showOpenAd.
 */
package app.ads2;

import app.ads.AppOpenAdController;
import app.ads.BannerAdController;
import app.ads.InterstitialAdController;
import app.ads.RewardedAdController;

import adcallback.MediationManager;
import adcallback.AdInfo;
import adcallback.AdListener;

import analytics.AnalyticsTracker;
import analytics.UsageTracker;

import galvoRix.AppEnvironment;
import app.core.StringDecryptor;

import app.util.AppUtils;
import app.util.Logger;
import app.config3.ConfigManager;
import app.session.SessionTracker;

import startup.AppConfig;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static AdManager instance;
    /**
     * Completion flags per config kind. The constructor puts FALSE under three keys, and each
     * load...Config method puts TRUE after a parse that throws nothing; from then on, calls for
     * that kind return at once.
     */
    private final Map<String, Boolean> loadedConfigs = new HashMap<>();
    /**
     * Holds a BannerAdController wired to interstitialListener. showAd and showInterstitialAd both
     * show it, and each sets its enabled flag first, which decides which consent notifications
     * interstitialListener sends.
     */
    private BannerAdController interstitialAd = null;
    /**
     * AppOpenAdController wired to bannerListener; showAd prefers it over interstitialAd whenever
     * it reports ready.
     */
    private AppOpenAdController bannerAd = null;
    /**
     * RewardedAdController wired to nativeListener, driven only through showNativeAd and
     * setNativeStatus.
     */
    private RewardedAdController nativeAd = null;
    /**
     * InterstitialAdController wired to openListener, shown only through showOpenAd.
     */
    private InterstitialAdController openAd = null;
    /**
     * Set true when an ad is displayed and false when one is hidden, via setPending; isBlocked
     * returns it once the 2000 ms window has passed.
     */
    private boolean adVisible = false;
    /**
     * Set true on a click and false on hide by three of the listeners; showOpenAd treats true as a
     * one-time skip and clears it.
     */
    private boolean adShowing = false;
    /**
     * Epoch milliseconds of the last setPending call. It stays zero until the first call, so
     * isBlocked starts outside the window.
     */
    private long lastUpdateMillis = 0;

    /**
     * Listener for nativeAd. It only reports to analytics and consent and, unlike the other three
     * listeners, calls neither setAdShowing nor setPending; reward and load-failure callbacks do
     * nothing.
     */
    private final AdListener nativeListener = new AdListener() {
        @Override
        public void onAdLoaded(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdClicked(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
            // Click and hide pass only the placement to buildJson, where the other listeners also
            // pass revenue.
            String data = AppUtils.buildJson(ad.getPlacement());

            AppConfig.getInstance().getConsent().notifyConsumed(data);
        }

        @Override
        public void onAdHidden(AdInfo ad) {

            String data = AppUtils.buildJson(ad.getPlacement());
            AppConfig.getInstance().getConsent().notifyRestored(data);
        }

        @Override
        public void onAdRequested(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
            String data = AppUtils.buildJson(ad.getPlacement());
            AppConfig.getInstance().getConsent().notifyCanceled(data);
        }

        @Override
        public void onUserRewarded(AdInfo ad) {

        }

        @Override
        public void onAdLoadFailed(int code, String msg) {

        }
    };
    /**
     * Listener for openAd. Display marks an ad as on screen with setPending(true), and hide clears
     * both adVisible and adShowing, so showOpenAd is held back while the ad is up.
     */
    private final AdListener openListener = new AdListener() {
        @Override
        public void onAdLoaded(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdClicked(AdInfo ad) {

            // Recording the click makes the next showOpenAd call return without showing, clearing
            // the flag as it does so.
            setAdShowing(true);

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            AppConfig.getInstance().getConsent().notifyStarted(data);
        }

        @Override
        public void onAdHidden(AdInfo ad) {

            setAdShowing(false);
            // Clearing adVisible also restamps lastUpdateMillis, so isBlocked still reports true
            // for 2000 ms after the ad closes.
            setPending(false);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            AppConfig.getInstance().getConsent().notifyFailed(data);
        }

        @Override
        public void onAdRequested(AdInfo ad) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {

            setPending(true);
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            AppConfig.getInstance().getConsent().notifyCompleted(data);
        }

        @Override
        public void onUserRewarded(AdInfo ad) {

        }

        @Override
        public void onAdLoadFailed(int code, String msg) {

        }
    };
    /**
     * Listener for interstitialAd. Its branches read interstitialAd.isEnabled(), which showAd sets
     * true and showInterstitialAd sets false just before showing, so the same callbacks send
     * different consent notifications depending on which show method started the ad.
     */
    private final AdListener interstitialListener = new AdListener() {
        @Override
        public void onAdLoaded(AdInfo ad) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdClicked(AdInfo ad) {
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            setAdShowing(true);
            // True means the ad came through showAd's fallback; false means it came through
            // showInterstitialAd.
            if (interstitialAd.isEnabled()) {
                AppConfig.getInstance().getConsent().notifyRetry(data);
            } else {
                AppConfig.getInstance().getConsent().notifyUpdated(data);
            }

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdHidden(AdInfo ad) {

            setAdShowing(false);
            setPending(false);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            if (interstitialAd.isEnabled()) {
                // On the showAd path, hide logs a four-field analytics event and sends two consent
                // notifications, pending then ready; the direct path sends a single notification.
                AnalyticsTracker.getInstance().logFourFields(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad.getPlacement());
                AppConfig.getInstance().getConsent().notifyPending(data);
                AppConfig.getInstance().getConsent().notifyReady(data);
            } else {
                AppConfig.getInstance().getConsent().notifyFailedOnly(data);
            }

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdRequested(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {

            setPending(true);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            // Same split as in the hide callback: the showAd path logs an extra four-field event
            // and sends verified, while the direct path sends shown.
            if (interstitialAd.isEnabled()) {
                AnalyticsTracker.getInstance().logFourFields(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad.getPlacement());
                AppConfig.getInstance().getConsent().notifyVerified(data);
            } else {
                AppConfig.getInstance().getConsent().notifyShown(data);
            }

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onUserRewarded(AdInfo ad) {

        }

        @Override
        public void onAdLoadFailed(int code, String msg) {

        }
    };
    /**
     * Listener for bannerAd, the controller showAd tries first. Unlike the others, it acts on
     * onUserRewarded, sending a pending consent notification and two analytics events.
     */
    private final AdListener bannerListener = new AdListener() {
        @Override
        public void onUserRewarded(AdInfo ad) {
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());
            AppConfig.getInstance().getConsent().notifyPending(data);

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
            AnalyticsTracker.getInstance().logFourFields(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad.getPlacement());
        }

        @Override
        public void onAdLoaded(AdInfo ad) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdRevenuePaid(AdInfo ad) {

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdClicked(AdInfo ad) {

            setAdShowing(true);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            AppConfig.getInstance().getConsent().notifyRetry(data);

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdHidden(AdInfo ad) {
            setAdShowing(false);
            setPending(false);
            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());

            AppConfig.getInstance().getConsent().notifyReady(data);

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdRequested(AdInfo ad) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);
        }

        @Override
        public void onAdDisplayed(AdInfo ad) {

            setPending(true);

            String data = AppUtils.buildJson(ad.getPlacement(), ad.getRevenue());
            AppConfig.getInstance().getConsent().notifyVerified(data);

            // A fresh UsageTracker is created on each display and its onLaunch is called; no
            // reference to it is kept.
            UsageTracker tracker = new UsageTracker();
            tracker.onLaunch();

            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad);

            AnalyticsTracker.getInstance().logFourFields(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), ad.getPlacement());
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {

        }
    };

    /**
     * Builds every controller with setLimit(-1), so each exists before any config arrives; a
     * config call may later swap one for a new instance with the configured limit. The listener
     * fields are already set here, because field initializers run before constructor statements.
     */
    private AdManager() {
        interstitialAd = new BannerAdController(interstitialListener);
        interstitialAd.setLimit(-1);

        bannerAd = new AppOpenAdController(bannerListener);
        bannerAd.setLimit(-1);

        nativeAd = new RewardedAdController(nativeListener);
        nativeAd.setLimit(-1);

        openAd = new InterstitialAdController(openListener);
        openAd.setLimit(-1);

        loadedConfigs.put(StringDecryptor.decrypt("", ""), Boolean.FALSE);
        loadedConfigs.put(StringDecryptor.decrypt("", ""), Boolean.FALSE);
        loadedConfigs.put(StringDecryptor.decrypt("", ""), Boolean.FALSE);
    }

    /**
     * Gates the resetAttempts step in each load...Config method on SessionTracker.getDayChanged().
     */
    private boolean isEnabled() {
        return SessionTracker.getDayChanged();
    }

    public boolean isShowing() {
        return this.adShowing;
    }

    /**
     * Only opens the MediationManager debugger; no field here changes.
     */
    public void sync() {
        MediationManager.getInstance().showDebugger();
    }

    /**
     * Stamps lastUpdateMillis on every call, whether enabling or disabling, which starts
     * isBlocked's 2000 ms window in both cases.
     */
    public void setPending(boolean enabled) {
        lastUpdateMillis = System.currentTimeMillis();
        this.adVisible = enabled;
    }

    /**
     * True if either bannerAd or interstitialAd is ready, the same two controllers showAd chooses
     * between; openAd and nativeAd are not consulted.
     */
    public boolean isAdReady() {
        if (null != bannerAd && bannerAd.isReady()) {
            return true;
        }

        return null != interstitialAd && interstitialAd.isReady();
    }

    /**
     * Example: a setPending call at t=10000 ms blocks until t=11999. From t=12000 the result is
     * adVisible alone, so an ad displayed without a later hide callback keeps this returning true.
     */
    public boolean isBlocked() {
        if (System.currentTimeMillis() - lastUpdateMillis < 2000) {
            return true;
        }
        return adVisible;
    }

    public void trackEvent(String eventName) {

    }

    /**
     * Empty or null input returns before the flag check. A string that fails to parse throws
     * inside the try, the exception is swallowed, and the flag stays FALSE, so a later call can
     * try again.
     */
    public void loadBannerConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (loadedConfigs.containsKey(StringDecryptor.decrypt("", ""))) {
            boolean b = Boolean.TRUE == loadedConfigs.get(StringDecryptor.decrypt("", ""));
            if (b) {
                return;
            }
        }

        Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + json);
        try {
            JSONObject jsonMap = new JSONObject(json);
            // Only an object holding the array key is scanned. Otherwise no controller is
            // replaced, but the reset and flag steps below still run.
            if (jsonMap.length() > 0 && jsonMap.has(StringDecryptor.decrypt("", ""))) {
                JSONArray jsonArray = jsonMap.optJSONArray(StringDecryptor.decrypt("", ""));

                if (null != jsonArray) {
                    if (jsonMap.length() > 0) {
                        // Every entry whose name matches builds a fresh controller, so with
                        // duplicates the last match wins. An entry that is not an object makes
                        // optJSONObject return null, and the optString call on it throws, ending
                        // the parse before the flag is set.
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject map = jsonArray.optJSONObject(k);
                            String name = map.optString(StringDecryptor.decrypt("", ""));

                            if (StringDecryptor.decrypt("", "").equals(name)) {
                                // optInt yields 0 when the key is missing or not numeric, so such
                                // an entry sets a limit of 0.
                                int threshold = map.optInt(StringDecryptor.decrypt("", ""));
                                // The previous controller is dropped rather than reconfigured;
                                // reusing bannerListener keeps the callbacks wired to this
                                // manager.
                                bannerAd = new AppOpenAdController(bannerListener);
                                bannerAd.setLimit(threshold);
                            }

                        }
                    }
                }
            }

            // Runs after any replacement, so a newly built controller is reset too when the day
            // flag is set.
            if (isEnabled()) {
                if (null != bannerAd) {
                    bannerAd.resetAttempts();
                }
            }

            // Set only after the scan and reset finish without an exception.
            loadedConfigs.put(StringDecryptor.decrypt("", ""), Boolean.TRUE);
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as loadBannerConfig, applied to openAd with openListener.
     */
    public void loadOpenConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (loadedConfigs.containsKey(StringDecryptor.decrypt("", ""))) {
            boolean b = Boolean.TRUE == loadedConfigs.get(StringDecryptor.decrypt("", ""));
            if (b) {
                return;
            }
        }

        Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + json);
        try {
            JSONObject jsonMap = new JSONObject(json);
            if (jsonMap.length() > 0 && jsonMap.has(StringDecryptor.decrypt("", ""))) {
                JSONArray jsonArray = jsonMap.optJSONArray(StringDecryptor.decrypt("", ""));

                if (null != jsonArray) {
                    if (jsonMap.length() > 0) {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject map = jsonArray.optJSONObject(k);
                            String name = map.optString(StringDecryptor.decrypt("", ""));

                            if (StringDecryptor.decrypt("", "").equals(name)) {
                                int threshold = map.optInt(StringDecryptor.decrypt("", ""));
                                openAd = new InterstitialAdController(openListener);
                                openAd.setLimit(threshold);

                            }

                        }
                    }
                }
            }

            if (isEnabled()) {
                if (null != openAd) {
                    openAd.resetAttempts();
                }
            }

            loadedConfigs.put(StringDecryptor.decrypt("", ""), Boolean.TRUE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs a four-field event with null middle fields and the caller's name in the last field.
     */
    public void reportEvent(String eventName) {
        AnalyticsTracker.getInstance().logFourFields(StringDecryptor.decrypt("", ""), null, null, eventName);
    }

    public void setAdShowing(boolean status) {
        adShowing = status;
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Same flow as loadBannerConfig, applied to interstitialAd with interstitialListener.
     */
    public void loadInterstitialConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (loadedConfigs.containsKey(StringDecryptor.decrypt("", ""))) {
            boolean b = Boolean.TRUE == loadedConfigs.get(StringDecryptor.decrypt("", ""));
            if (b) {
                return;
            }
        }

        Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + json);
        try {
            JSONObject jsonMap = new JSONObject(json);
            if (jsonMap.length() > 0 && jsonMap.has(StringDecryptor.decrypt("", ""))) {
                JSONArray jsonArray = jsonMap.optJSONArray(StringDecryptor.decrypt("", ""));

                if (null != jsonArray) {
                    if (jsonMap.length() > 0) {
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject map = jsonArray.optJSONObject(k);
                            String name = map.optString(StringDecryptor.decrypt("", ""));

                            if (StringDecryptor.decrypt("", "").equals(name)) {
                                int threshold = map.optInt(StringDecryptor.decrypt("", ""));
                                interstitialAd = new BannerAdController(interstitialListener);
                                interstitialAd.setLimit(threshold);

                            }

                        }
                    }
                }
            }

            if (isEnabled()) {
                if (null != interstitialAd) {
                    interstitialAd.resetAttempts();
                }
            }

            loadedConfigs.put(StringDecryptor.decrypt("", ""), Boolean.TRUE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Packs the config token, the host-match check and the channel list as JSON into a Bundle,
     * then passes it along with adDevices, unchanged, to MediationManager.initialize.
     */
    public void logAnalytics(Map<String, String> adDevices) {
        Bundle extras = new Bundle();
        extras.putString(StringDecryptor.decrypt("", ""), ConfigManager.getInstance().getToken());
        extras.putBoolean(StringDecryptor.decrypt("", ""), AppEnvironment.isHostMatching());
        extras.putString(StringDecryptor.decrypt("", ""), AppUtils.buildJson(ConfigManager.getInstance().getChannels()));

        MediationManager.getInstance().initialize(extras, adDevices);
    }

    /**
     * Forwards all arguments to nativeAd as given; does nothing when it is null.
     */
    public void showNativeAd(Activity activity, int type, int offsetX, int offsetY) {
        if (null != nativeAd) {
            nativeAd.showAd(activity, type, offsetX, offsetY);
        }
    }

    /**
     * Passes count straight to nativeAd's retry setting; does nothing when it is null.
     */
    public void setNativeStatus(int count) {
        if (null != nativeAd) {
            nativeAd.setRetryCount(count);
        }
    }

    public void showInterstitialAd(Activity activity, String sdkScheme) {
        if (null != interstitialAd) {
            // Setting enabled to false first makes interstitialListener take its direct-show
            // branches for this ad.
            interstitialAd.setEnabled(false);
            interstitialAd.show(activity, sdkScheme);
        }
    }

    /**
     * Logs the scheme, then shows bannerAd if it is ready. Otherwise it falls back to
     * interstitialAd with enabled set true, so that listener takes its fallback branches. If
     * bannerAd is not ready and interstitialAd is null, the event is logged but nothing shows.
     */
    public void showAd(Activity activity, String scheme) {
        AnalyticsTracker.getInstance().logFourFields(StringDecryptor.decrypt("", ""), null, null, scheme);

        if (null != bannerAd && bannerAd.isReady()) {
            bannerAd.show(activity, scheme);
        } else if (null != interstitialAd) {
            interstitialAd.setEnabled(true);
            interstitialAd.show(activity, scheme);
        }
    }

    /**
     * Checks only interstitialAd, unlike isAdReady, which also accepts a ready bannerAd.
     */
    public boolean isInterstitialReady() {
        return null != interstitialAd && interstitialAd.isReady();
    }

    public boolean isOpenAdReady() {
        if (null != openAd) {
            return openAd.isReady();
        }
        return false;
    }

    /**
     * Checks run in order: a blocked state returns first; then a pending click (adShowing true) is
     * consumed by clearing it and returning; only then is openAd shown. Because isBlocked comes
     * first, a call made within 2000 ms of hide returns without using up the pending skip.
     */
    public void showOpenAd(Activity activity, String scheme) {
        if (isBlocked()) {
            return;
        }

        if (isShowing()) {
            setAdShowing(false);
            return;
        }

        if (null != openAd) {
            openAd.show(activity, scheme);
        }
    }
}
