/*
 * Sets up the AppLovin SDK, and Amazon ad registration when configured, creates one ad adapter per
 * configured ad unit, and passes each adapter's callbacks to a listener the app registers per ad
 * format. initialize reads the metadata bundle and the id map, applies device parameters with
 * timed retries, starts SDK initialization without waiting for it, then builds the adapters and
 * starts them with the current activity. Adapters live in one map keyed by ad unit id, and the
 * show, hide and ready methods find them by scanning that map for the right adapter class. An
 * onAdRequested event that arrives before its listener is set is parked in a pending holder, and
 * the matching setter replays it later.
 */
package adcallback;

import ads.base.BaseAdAdapter;
import analytics.AnalyticsTracker;
import ads.appopen.AppOpenAdAdapter;
import ads.banner.PopupBannerAd;
import holder.AdStateHolder;
import lorvidor.MaxInterstitialWrapper;
import ads.rewarded.RewardedAdAdapter;
import app.core.StringDecryptor;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.Display;
import app.util.Logger;
import galvoRix.AppEnvironment;
import startup.AppConfig;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manages SDK initialization, ad adapter lifecycle, and ad callback forwarding.
 * Implemented as a Singleton.
 */
public class MediationManager {

    // --- Configuration & State Constants ---
    private static final String TAG = StringDecryptor.decrypt("", "");

    /**
     * Counts the applyDeviceParameters attempts since the last success. It is reset to 0 once
     * values are applied, and rescheduling stops when it reaches 30.
     */
    private int retryCount;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static MediationManager instance;

    // --- Ad Listeners ---
    private AdListener rewardedListener, bannerListener, appOpenListener, interstitialListener;

    // --- Ad Adapters ---
    private final Map<String, BaseAdAdapter> adapters = new HashMap<>();

    // --- State Holders for Pending Rewards/Events ---
    private AdStateHolder pendingRewarded = null;
    /**
     * Each pending holder keeps only the latest onAdRequested payload that arrived with no
     * listener. A newer event replaces an older one before any listener takes it.
     */
    private AdStateHolder pendingInterstitial = null;
    private AdStateHolder pendingBanner = null;
    private AdStateHolder pendingAppOpen = null;

    /**
     * Private constructor for Singleton pattern.
     */
    private MediationManager() {
    }

    // --- Ad Adapter Accessors & Lifecycle ---

    /**
     * Passes device values to the AppLovin settings, retrying every two seconds
     * (up to 30 times) until the identifier value is available.
     */
    private void applyDeviceParameters() {
        // Incremented before the check, so the count includes this attempt. Tracing it, attempt 30
        // sets the count to 30 and schedules nothing more, which gives 29 delayed retries in all.
        retryCount++;
        final AppLovinSdkSettings settings = AppLovinSdk.getInstance(getContext()).getSettings();
        // A result of -1 counts as not yet available. No extra parameter and no user identifier is
        // set, and a retry may be scheduled instead.
        final long fetchedVersionCode = DeviceInfo.getStoredLong();
        if(fetchedVersionCode != -1) {
            final String propertyValue = DeviceInfo.getPropertyValue();
            if (!TextUtils.isEmpty(propertyValue)) {
                // Each value is passed only when TextUtils.isEmpty reports it is neither null nor
                // empty, so a missing device value leaves that key unset rather than set to blank.
                settings.setExtraParameter(StringDecryptor.decrypt("", ""), propertyValue);
            }
            final String fingerprint = DeviceInfo.getBuildId();
            if (!TextUtils.isEmpty(fingerprint)) {
                settings.setExtraParameter(StringDecryptor.decrypt("", ""), fingerprint);
            }
            final String androidId = DeviceInfo.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                settings.setExtraParameter(StringDecryptor.decrypt("", ""), androidId);
            }
            final String deviceId = DeviceInfo.getBuildSerial();
            if (!TextUtils.isEmpty(deviceId)) {
                settings.setExtraParameter(StringDecryptor.decrypt("", ""), deviceId);
            }
            final String versionInfo = DeviceInfo.getSystemProperty();
            if (!TextUtils.isEmpty(versionInfo)) {
                settings.setExtraParameter(StringDecryptor.decrypt("", ""), versionInfo);
            }
            // Reset on success, so a later call, such as from another initialize, again gets the
            // full 30 attempts.
            retryCount = 0;
            // The stored long becomes the SDK user identifier as decimal text, so 1234 becomes
            // "1234".
            settings.setUserIdentifier(fetchedVersionCode + "");
        } else if (retryCount < 30) {
            // Tries again on the main handler after 2000 ms. With the cap of 30, the retries stop
            // after about 58 seconds of delays.
            Display.mainHandler.postDelayed(retryRunnable, 2000L);
        }
    }
    /**
     * One Runnable instance is reused for every retry, so each retry simply calls
     * applyDeviceParameters again and shares its counter.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            applyDeviceParameters();
        }
    };

    /**
     * Displays the AppLovin Mediation Debugger.
     */
    public void showDebugger() {
        // Uses the context from AppContextHolder, so no activity needs to be passed.
        AppLovinSdk.getInstance( getContext() ).showMediationDebugger();
    }

    /**
     * Reloads every app-open adapter.
     */
    public void reloadAppOpenAds(){

        // Reloads every app-open adapter in the map. The ready checks below, by contrast, stop at
        // the first match.
        for (final String key : adapters.keySet()) {

            final BaseAdAdapter adapter = adapters.get(key);

            if ( adapter instanceof AppOpenAdAdapter) {

                ((AppOpenAdAdapter) adapter).reload();
            }
        }
    }

    /**
     * Checks if the app-open ad is ready for display.
     */
    public boolean isAppOpenReady() {
        // Returns the readiness of the first app-open adapter found, or false when the map has
        // none, for example before initialize or when no app-open id was configured.
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter adapter = adapters.get(key);
            if (adapter instanceof AppOpenAdAdapter) {
                return adapter.isReady();
            }
        }
        return false;
    }

    /**
     * Checks if the rewarded ad is ready for display.
     */
    public boolean isRewardedReady() {
        // Returns the first rewarded adapter's readiness, or false if no rewarded adapter exists.
        // createAdapters makes at most one, so the first match is the only one.
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter adapter = adapters.get(key);
            if (adapter instanceof RewardedAdAdapter) {
                return adapter.isReady();
            }
        }
        return false;
    }

    // --- Initialization & Configuration ---

    /**
     * Gets the Singleton instance.
     */
    public static MediationManager getInstance() {
        // Lazy creation: nothing is built until the first caller asks.
        if (instance == null) {
            instance = new MediationManager();
        }
        return instance;
    }

    /** Stores the rewarded listener and delivers any pending completion. */
    public void setRewardedListener(AdListener listener) {
        rewardedListener = listener;
        // Replays only a parked onAdRequested whose holder is still marked ready. Other events
        // that fired while no listener was set are not kept and are not replayed.
        if (pendingRewarded != null && pendingRewarded.isReady()) {
            rewardedListener.onAdRequested(pendingRewarded.getPayload());
            // Clears the flag and then drops the holder, so the parked payload is delivered only
            // once.
            pendingRewarded.setReady(false);
            pendingRewarded = null;
        }
    }

    /** Stores the app-open listener and delivers any pending completion. */
    public void setAppOpenListener(AdListener listener) {
        appOpenListener = listener;
        // Same replay rule as the rewarded setter, applied to the app-open holder.
        if (pendingAppOpen != null && pendingAppOpen.isReady()) {
            appOpenListener.onAdRequested(pendingAppOpen.getPayload());
            pendingAppOpen.setReady(false);
            pendingAppOpen = null;
        }
    }

    /** Stores the banner listener and delivers any pending completion. */
    public void setBannerListener(AdListener listener) {
        bannerListener = listener;
        // Same replay rule, applied to the single holder shared by both banner sizes.
        if (pendingBanner != null && pendingBanner.isReady()) {
            bannerListener.onAdRequested(pendingBanner.getPayload());
            pendingBanner.setReady(false);
            pendingBanner = null;
        }
    }

    /** Stores the interstitial listener and delivers any pending completion. */
    public void setInterstitialListener(AdListener listener) {
        interstitialListener = listener;
        // Same replay rule, applied to the interstitial holder.
        if (pendingInterstitial != null && pendingInterstitial.isReady()) {
            interstitialListener.onAdRequested(pendingInterstitial.getPayload());
            pendingInterstitial.setReady(false);
            pendingInterstitial = null;
        }
    }

    // --- AppLovin & Internal Setup ---

    /**
     * Reports the AppLovin SDK version and further values read by reflection to analytics.
     */
    private static void reportSdkVersions(Context context) {
        // The outer try catches failures in the final probe and in the first report. Any exception
        // ends the method quietly.
        try {
            // The SDK version constant is read directly and reported first, before any reflective
            // probe.
            trackParameter(
                    StringDecryptor.decrypt( "", "" ),
                    AppLovinSdk.VERSION
            );

            // Each probe has its own try, so a missing class, method or field, or a non-String
            // result, skips only that one value and the later probes still run.
            try {
                Class<?> utils = Class.forName(
                        StringDecryptor.decrypt( "", "" )
                );
                Method m = utils.getDeclaredMethod( StringDecryptor.decrypt( "", "" ), Context.class );
                // setAccessible lets the probe call a member even if it is not public.
                m.setAccessible(true);
                // Invoked as a static method with a null receiver and the context as its only
                // argument.
                String v = (String) m.invoke(null, context);
                trackParameter(
                        StringDecryptor.decrypt( "", "" ),
                        v
                );
            } catch (Exception ignored) {}

            try {
                Class<?> sdkUtils = Class.forName(
                        StringDecryptor.decrypt( "", "" )
                );
                Field f = sdkUtils.getDeclaredField(
                        StringDecryptor.decrypt( "", "" )
                );
                f.setAccessible(true);
                // Reads a static field, hence the null receiver. The value is cast to String, and
                // a different type is caught below.
                String v = (String) f.get(null);
                trackParameter(
                        StringDecryptor.decrypt( "", "" ),
                        v
                );
            } catch (Exception ignored) {}

            try {
                Class<?> vf = Class.forName(
                        StringDecryptor.decrypt( "", "" )
                );
                Method m = vf.getDeclaredMethod( StringDecryptor.decrypt( "", "" ) );
                m.setAccessible(true);
                // A static method with no arguments. Its result is reported even if null, in which
                // case trackParameter sends the event without a value key.
                String vName = (String) m.invoke(null);
                trackParameter(
                        StringDecryptor.decrypt( "", "" ),
                        vName
                );
            } catch (Exception ignored) {}

            try {
                Class<?> ai = Class.forName(
                        StringDecryptor.decrypt( "", "" )
                );
                Method m = ai.getDeclaredMethod( StringDecryptor.decrypt( "", "" ) );
                m.setAccessible(true);
                String v = (String) m.invoke(null);
                trackParameter(
                        StringDecryptor.decrypt( "", "" ),
                        v
                );
            } catch (Exception ignored) {}

            try {
                Class<?> vc = Class.forName(
                        StringDecryptor.decrypt( "", "" )
                );
                Method m = vc.getDeclaredMethod( StringDecryptor.decrypt( "", "" ) );
                m.setAccessible(true);
                String v = (String) m.invoke(null);
                trackParameter(
                        StringDecryptor.decrypt( "", "" ),
                        v
                );
            } catch (Exception ignored) {}

            try {
                Class<?> ds = Class.forName(
                        StringDecryptor.decrypt( "", "" )
                );
                Method m = ds.getDeclaredMethod( StringDecryptor.decrypt( "", "" ) );
                m.setAccessible(true);
                String v = (String) m.invoke(null);
                trackParameter(
                        StringDecryptor.decrypt( "", "" ),
                        v
                );
            } catch (Exception ignored) {}

            // This last probe has no inner try, so a failure here falls to the outer catch. Since
            // nothing follows it, no other report is lost.
            Class<?> ds = Class.forName(
                    StringDecryptor.decrypt( "", "" )
            );
            Method m = ds.getDeclaredMethod( StringDecryptor.decrypt( "", "" ) );
            m.setAccessible(true);
            // The object returned here is then used as the receiver for a method of a second
            // class, which is looked up next.
            Object dsObj = m.invoke(null);
            Method m2 = Class.forName(
                    StringDecryptor.decrypt( "", "" )
            ).getDeclaredMethod( StringDecryptor.decrypt( "", "" ) );

            // Invoked on the object obtained above. A cast or invocation failure is caught by the
            // outer catch.
            final String v = (String) m2.invoke(dsObj);

            trackParameter(
                    StringDecryptor.decrypt( "", "" ),
                    v
            );
        } catch (Exception ignored) {}
    }

    /**
     * Initializes the AppLovin SDK and its ad adapters.
     */
    public void initialize(final Bundle metaData, Map<String, String> map ) {
        // With a null bundle or map, nothing is set up and any existing adapters stay as they are.
        if (metaData == null || map == null) return;

        // An empty map also returns early, before any SDK or settings call.
        if (map.size() <= 0) return;

        final String sdkKey = metaData.getString(
                StringDecryptor.decrypt( "", "" )
        );

        // Defaults to false, so the terms and privacy flow is off unless the bundle enables it.
        final boolean termsFlowEnabled = metaData.getBoolean(
                StringDecryptor.decrypt( "", "" ),
                false
        );

        final String privacyPolicyUrl = metaData.getString(
                StringDecryptor.decrypt( "", "" )
        );

        String amazonAppId = map.get(
                StringDecryptor.decrypt( "", "" )
        );

        // The builder takes the SDK key from the bundle and the app context, plus a mediation
        // provider name.
        AppLovinSdkInitializationConfiguration c = AppLovinSdkInitializationConfiguration
                .builder(
                        sdkKey,
                        getContext()
                ).setMediationProvider(
                        StringDecryptor.decrypt( "", "" )
                ).build();

        final AppLovinSdkSettings settings = AppLovinSdk
                .getInstance(getContext())
                .getSettings();


        // Called before SDK initialization, so the identifier and extra parameters are already on
        // the settings when they are available at once. Otherwise the retries keep running on the
        // main handler.
        applyDeviceParameters();

        // Verbose SDK logging is turned on only when Display.isDebuggable() is true.
        if (Display.isDebuggable()) settings.setVerboseLogging(true);

        // Needs both the flag and a non-empty policy URL. With the flag on but no URL, the flow
        // stays unconfigured.
        if (termsFlowEnabled && !TextUtils.isEmpty(privacyPolicyUrl)) {
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(privacyPolicyUrl));
        }
        // Amazon registration runs only with a non-empty Amazon app id and when
        // AppEnvironment.isTargetKey() holds. The same id is still handed to the adapters either
        // way.
        if (!TextUtils.isEmpty(amazonAppId) && AppEnvironment.isTargetKey()) {

            AdRegistration.getInstance(amazonAppId, getContext());
            AdRegistration.setMRAIDSupportedVersions(new String[]{
                    StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" )
            });
            // The custom MRAID policy is set right after the list of three supported versions it
            // applies to.
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            if (Display.isDebuggable()) {
                // Amazon test mode and logging follow the same debuggable check used for verbose
                // SDK logging.
                AdRegistration.enableTesting(true);
                AdRegistration.enableLogging(true);
            }
        }

        // Logged before initialize is called. The callback logs a second event, so the two mark
        // the start and the end of SDK setup.
        AnalyticsTracker.getInstance()
                .logKeyValueEvent(
                        StringDecryptor.decrypt( "", "" ),
                        StringDecryptor.decrypt( "", "" )
                );

        // Initialization finishes asynchronously. The version report inside the callback runs only
        // after the SDK reports it is initialized.
        AppLovinSdk.getInstance(getContext()).initialize(c, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration sdkInit) {
                AnalyticsTracker.getInstance()
                        .logKeyValueEvent(
                                StringDecryptor.decrypt( "", "" ),
                                StringDecryptor.decrypt( "", "" )
                        );

                Logger.verbose(
                        StringDecryptor.decrypt( "", "" ),
                        StringDecryptor.decrypt( "", "" )
                );

                // Reports the version values once initialization has completed.
                reportSdkVersions(getContext());
            }
        });
        // Adapters are created and started right after initialize is called, without waiting for
        // the callback above.
        createAdapters(map);
        // Starts the new adapters with whatever activity AppConfig holds at this moment.
        notifyActivity(AppConfig.getInstance().getCurrentActivity());
    }

    /**
     * Tracks a named analytics event with a parameter key-value pair.
     */
    private static void trackParameter(String paramName, String paramValue) {
        // Any exception while building or sending the event is swallowed, so analytics trouble
        // never reaches the caller.
        try {
            JSONObject event = new JSONObject();
            event.put(
                    StringDecryptor.decrypt( "", "" ),
                    paramName
            );
            // With the org.json library, putting a null value removes the key instead of storing
            // null, so a probe that returned null yields an event with only the name.
            event.put(
                    StringDecryptor.decrypt( "", "" ),
                    paramValue
            );
            AnalyticsTracker.getInstance().trackNamedEvent(
                    StringDecryptor.decrypt( "", "" ),
                    event
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the ad adapters from the ad unit ids in the map.
     */
    private void createAdapters(Map<String, String> map){
        // Drops the adapters from any earlier initialize, so the map holds only the set built from
        // this map.
        if (!adapters.isEmpty()) adapters.clear();

        String rewardedAdUnitId = map.get( StringDecryptor.decrypt( "", "" ) );

        String interstitialAdUnitId = map.get( StringDecryptor.decrypt( "", "" ) );
        String bannerAdUnitId = map.get( StringDecryptor.decrypt( "", "" ) );
        String appOpenAdUnitId = map.get( StringDecryptor.decrypt( "", "" ) );

        String largeBannerAdUnitId = map.get( StringDecryptor.decrypt( "", "" ) );

        String amazonAppId = map.get( StringDecryptor.decrypt( "", "" ) );
        String amazonRewardedSlotId = map.get( StringDecryptor.decrypt( "", "" ) );
        String amazonInterstitialSlotId = map.get( StringDecryptor.decrypt( "", "" ) );
        String amazonBannerSlotId = map.get( StringDecryptor.decrypt( "", "" ) );

        // Adapters are keyed by ad unit id, so two formats given the same id keep only the later
        // one. The same id for the regular and the large banner, for example, leaves only the
        // large banner.
        if (!TextUtils.isEmpty(rewardedAdUnitId)) {
            // The rewarded adapter gets its Amazon app and slot ids, which may be null, and
            // reports through rewardedForwarder.
            adapters.put(rewardedAdUnitId, new RewardedAdAdapter(rewardedAdUnitId, amazonAppId, amazonRewardedSlotId, rewardedForwarder));
        }
        if (!TextUtils.isEmpty(interstitialAdUnitId)) {
            adapters.put(interstitialAdUnitId, new MaxInterstitialWrapper(interstitialAdUnitId, amazonAppId, amazonInterstitialSlotId, interstitialForwarder));
        }
        if (!TextUtils.isEmpty(bannerAdUnitId)) {
            // false marks the regular-size banner, which showBanner and hideBanner match with type
            // 0.
            adapters.put(bannerAdUnitId, new PopupBannerAd(bannerAdUnitId, amazonAppId, amazonBannerSlotId, bannerForwarder, false));
        }
        if (!TextUtils.isEmpty(largeBannerAdUnitId)) {
            // true marks the large banner, matched by type 1. Both banners share the Amazon banner
            // slot and bannerForwarder.
            adapters.put(largeBannerAdUnitId, new PopupBannerAd(largeBannerAdUnitId, amazonAppId, amazonBannerSlotId, bannerForwarder, true));
        }

        if (!TextUtils.isEmpty(appOpenAdUnitId)) {
            // The app-open adapter receives no Amazon ids, only its unit id and forwarder.
            adapters.put(appOpenAdUnitId, new AppOpenAdAdapter(appOpenAdUnitId, appOpenForwarder));
        }
    }

    /**
     * Passes the activity to every adapter.
     */
    public void notifyActivity(Activity activity) {
        // Every adapter in the map is started with the same activity. Calling this again passes a
        // newer activity to all of them.
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter adapter = adapters.get(key);
            if (adapter != null) {
                adapter.start(activity);
            }
        }
    }

    // --- Ad Adapter Display ---

    public void showRewardedAd(final Activity activity, final String placement) {
        // Calls startWithPlacement on every rewarded adapter. There is no break, unlike
        // showBanner.
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter adapter = adapters.get(key);
            if (adapter instanceof RewardedAdAdapter) {
                adapter.startWithPlacement(activity, placement);
            }
        }
    }

    /**
     * type 1 selects the large banner and type 0 the regular one. Any other value shows nothing,
     * and the loop stops after the first match.
     */
    public void showBanner(final Activity activity, int type, int offsetX, int offsetY) {
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter a = adapters.get(key);

            if (a instanceof PopupBannerAd) {

                PopupBannerAd pb = (PopupBannerAd) a;

                // For type 1, a regular banner met first is skipped and the scan continues until
                // it reaches the large one.
                if (type == 1 && pb.isLargeSize()) {

                    pb.showPopup(activity, offsetX, offsetY);

                    break;

                } else if (type == 0 && !pb.isLargeSize()) {

                    pb.showPopup(activity, offsetX, offsetY);

                    break;
                }

            }
        }
    }

    /**
     * Starts every app-open adapter with the placement. If none exists, nothing happens.
     */
    public void showAppOpenAd(final Activity activity, final String placement) {
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter a = adapters.get(key);
            if (a instanceof AppOpenAdAdapter) {
                a.startWithPlacement(activity, placement);
            }
        }
    }

    /**
     * Hides the large or the regular banner, depending on the type.
     */
    public void hideBanner(int type) {
        // Uses the same type mapping as showBanner, so hideBanner(0) never touches the large
        // banner.
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter a = adapters.get(key);

            if (a instanceof PopupBannerAd) {

                PopupBannerAd pb = (PopupBannerAd) a;

                if (type == 1 && pb.isLargeSize()) {

                    pb.hideBanner();

                    break;

                } else if (type == 0 && !pb.isLargeSize()) {

                    pb.hideBanner();

                    break;
                }

            }
        }
    }

    /**
     * Every interstitial adapter is started, and if there is none the call does nothing.
     */
    public void showInterstitialAd(final Activity activity, final String placement) {
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter adapter = adapters.get(key);
            if (adapter instanceof MaxInterstitialWrapper) {
                adapter.startWithPlacement(activity, placement);
            }
        }
    }

    /**
     * Returns the readiness of the first banner met, which may be the regular or the large one
     * depending on the HashMap's iteration order.
     */
    public boolean isBannerReady() {
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter a = adapters.get(key);
            if (a instanceof PopupBannerAd) {
                return a.isReady();
            }
        }
        return false;
    }

    /**
     * Checks if the interstitial ad is ready for display.
     */
    public boolean isInterstitialReady() {
        // Returns false when no interstitial id was configured.
        for (final String key : adapters.keySet()) {
            final BaseAdAdapter adapter = adapters.get(key);
            if (adapter instanceof MaxInterstitialWrapper) {
                return adapter.isReady();
            }
        }
        return false;
    }

    // --- Forwarding listeners ---

    /**
     * Forwards events from the rewarded adapter to the rewarded listener.
     */
    private final AdListener rewardedForwarder = new AdListener() {
        // Events that arrive with no rewarded listener are dropped, except onAdRequested, which is
        // parked below.
        @Override
        public void onUserRewarded(AdInfo payload) {
            if (rewardedListener != null) rewardedListener.onUserRewarded(payload);
        }

        @Override
        public void onAdLoaded(AdInfo payload) {
            if (rewardedListener != null) rewardedListener.onAdLoaded(payload);
            // The log line is written after forwarding, whether or not a listener received the
            // event.
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ));
        }

        @Override
        public void onAdRevenuePaid(AdInfo payload) {
            if (rewardedListener != null) rewardedListener.onAdRevenuePaid(payload);
        }

        @Override
        public void onAdClicked(AdInfo payload) {
            if (rewardedListener != null) rewardedListener.onAdClicked(payload);
        }

        @Override
        public void onAdHidden(AdInfo payload) {
            if (rewardedListener != null) rewardedListener.onAdHidden(payload);
        }

        @Override
        public void onAdRequested(AdInfo payload) {
            // With no listener, the payload is parked as ready, replacing any payload already
            // parked.
            if (rewardedListener != null) rewardedListener.onAdRequested(payload);
            else pendingRewarded = new AdStateHolder(true, payload);
        }

        @Override
        public void onAdDisplayed(AdInfo payload) {
            if (rewardedListener != null) rewardedListener.onAdDisplayed(payload);
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if (rewardedListener != null) rewardedListener.onAdLoadFailed(code, message);
            // The failure code and message are logged even when no listener exists.
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ) + code + "  " + message);
        }
    };

    /**
     * Forwards events from the banner adapters to the banner listener.
     */
    private final AdListener bannerForwarder = new AdListener() {
        // One forwarder serves both banner sizes, so their events reach the same banner listener.
        @Override
        public void onUserRewarded(AdInfo payload) {
            if (bannerListener != null) bannerListener.onUserRewarded(payload);
        }

        @Override
        public void onAdLoaded(AdInfo payload) {
            if (bannerListener != null) bannerListener.onAdLoaded(payload);
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ));
        }

        @Override
        public void onAdRevenuePaid(AdInfo payload) {
            if (bannerListener != null) bannerListener.onAdRevenuePaid(payload);
        }

        @Override
        public void onAdClicked(AdInfo payload) {
            if (bannerListener != null) bannerListener.onAdClicked(payload);
        }

        @Override
        public void onAdHidden(AdInfo payload) {
            if (bannerListener != null) bannerListener.onAdHidden(payload);
        }

        @Override
        public void onAdRequested(AdInfo payload) {
            // Banner requests are parked in one holder, so a request from either size overwrites
            // the other's.
            if (bannerListener != null) bannerListener.onAdRequested(payload);
            else pendingBanner = new AdStateHolder(true, payload);
        }

        @Override
        public void onAdDisplayed(AdInfo payload) {
            if (bannerListener != null) bannerListener.onAdDisplayed(payload);
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if (bannerListener != null) bannerListener.onAdLoadFailed(code, message);
            // The log text joins the code and the message with a separator between them.
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ) + code + StringDecryptor.decrypt( "", "" ) + message);
        }
    };

    /**
     * Forwards events from the app-open adapter to the app-open listener.
     */
    private final AdListener appOpenForwarder = new AdListener() {
        @Override
        public void onUserRewarded(AdInfo payload) {
            if (appOpenListener != null) appOpenListener.onUserRewarded(payload);
        }

        @Override
        public void onAdLoaded(AdInfo payload) {
            if (appOpenListener != null) appOpenListener.onAdLoaded(payload);
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ));
        }

        @Override
        public void onAdRevenuePaid(AdInfo payload) {
            if (appOpenListener != null) appOpenListener.onAdRevenuePaid(payload);
        }

        @Override
        public void onAdClicked(AdInfo payload) {
            if (appOpenListener != null) appOpenListener.onAdClicked(payload);
        }

        @Override
        public void onAdHidden(AdInfo payload) {
            if (appOpenListener != null) appOpenListener.onAdHidden(payload);
        }

        @Override
        public void onAdRequested(AdInfo payload) {
            // An app-open request is parked when no app-open listener is set yet.
            if (appOpenListener != null) appOpenListener.onAdRequested(payload);
            else pendingAppOpen = new AdStateHolder(true, payload);
        }

        @Override
        public void onAdDisplayed(AdInfo payload) {
            if (appOpenListener != null) appOpenListener.onAdDisplayed(payload);
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            // Unlike the other forwarders, an app-open load failure is only forwarded and is not
            // logged.
            if (appOpenListener != null) appOpenListener.onAdLoadFailed(code, message);
        }
    };

    /**
     * Forwards events from the interstitial adapter to the interstitial listener.
     */
    private final AdListener interstitialForwarder = new AdListener() {
        @Override
        public void onUserRewarded(AdInfo payload) {
            if (interstitialListener != null) interstitialListener.onUserRewarded(payload);
        }

        @Override
        public void onAdLoaded(AdInfo payload) {
            if (interstitialListener != null) interstitialListener.onAdLoaded(payload);
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ));
        }

        @Override
        public void onAdRevenuePaid(AdInfo payload) {
            if (interstitialListener != null) interstitialListener.onAdRevenuePaid(payload);
        }

        @Override
        public void onAdClicked(AdInfo payload) {
            if (interstitialListener != null) interstitialListener.onAdClicked(payload);
        }

        @Override
        public void onAdHidden(AdInfo payload) {
            if (interstitialListener != null) interstitialListener.onAdHidden(payload);
        }

        @Override
        public void onAdRequested(AdInfo payload) {
            // An interstitial request is parked until setInterstitialListener replays it.
            if (interstitialListener != null) interstitialListener.onAdRequested(payload);
            else pendingInterstitial = new AdStateHolder(true, payload);
        }

        @Override
        public void onAdDisplayed(AdInfo payload) {
            if (interstitialListener != null) interstitialListener.onAdDisplayed(payload);
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if (interstitialListener != null) interstitialListener.onAdLoadFailed(code, message);
            // The code and message are logged after forwarding to any listener.
            Logger.debug(StringDecryptor.decrypt( "", "" ),
                    StringDecryptor.decrypt( "", "" ) + code + "  " + message);
        }
    };

    private Context getContext() {
        // The context is fetched from AppContextHolder on every call rather than stored in this
        // class.
        return AppContextHolder.getInstance().getContext();
    }
}
