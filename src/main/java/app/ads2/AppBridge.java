package app.ads2;

import ads.bridge.SdkBridge;
import analytics.AnalyticsTracker;
import analytics.EventSender;
import analytics.RevenueEventLogger;
import analytics.adjust.AdjustTracker;
import app.analytics.AnalyticsLogger;
import app.config3.ConfigManager;
import app.core.StringDecryptor;
import app.util.AppContextHolder;
import app.util.AppUtils;
import billing.BillingManager2;
import startup.AppConfig;
import ud.AnalyticsIdentifiers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Map;

/**
 * The game's way into the app: VRdvnbx hands each call on to the method here of the same purpose.
 */
public class AppBridge {

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    private static Activity activity() {
        return AppConfig.getInstance().getCurrentActivity();
    }

    // Saves the launch flag (-1 or 0) that AnalyticsIdentifiers reports with the user id.
    public static void trackCount(int flag) {
        new AnalyticsIdentifiers().saveLaunchFlag(flag);
    }

    // Saves the session flag (-1 or 0) that AnalyticsIdentifiers reports with the user id.
    public static void trackStat(int flag) {
        new AnalyticsIdentifiers().saveSessionFlag(flag);
    }

    // Hides the banner of the given type (0 regular, 1 large).
    public static void flushEvents(int type) {
        AdManager.getInstance().setNativeStatus(type);
    }

    // Takes the configuration JSON: the config values, the ad limits, the Adjust event map,
    // and the ad unit ids that start mediation.
    public static void applyConfig(String json) {
        ConfigManager.getInstance().update(json);
        AdManager.getInstance().loadBannerConfig(json);
        AdManager.getInstance().loadOpenConfig(json);
        AdManager.getInstance().loadInterstitialConfig(json);
        Map<String, String> values = AppUtils.parseJsonToMap(json);
        if (values != null) {
            AdjustTracker.saveEventMap(AppUtils.parseJsonToMap(values.get(StringDecryptor.decrypt("", ""))));
            Map<String, String> adUnits = AppUtils.parseJsonToMap(values.get(StringDecryptor.decrypt("", "")));
            if (adUnits != null) {
                AdManager.getInstance().logAnalytics(adUnits);
            }
        }
    }

    // Sends a message to the game; true when it was handed on.
    public static boolean dispatchMessage(String message) {
        return AppConfig.getInstance().getAdProvider().matches(StringDecryptor.decrypt("", ""), message);
    }

    public static boolean checkPermission(String permission) {
        return !TextUtils.isEmpty(permission)
                && context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkFeature(String feature) {
        return !TextUtils.isEmpty(feature) && context().getPackageManager().hasSystemFeature(feature);
    }

    // True when the package is installed.
    public static boolean hasFeature(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        }
    }

    public static void setDebugMode(boolean debug) {
        AppConfig.getInstance().setDebugMode(debug);
    }

    // Finishes (consumes) the order with the given id.
    public static void setSessionKey(String orderId) {
        BillingManager2.getInstance().consumeOrder(orderId);
    }

    // Shows an ad for the placement (AdManager.showAd).
    public static void setSession(String placement) {
        AdManager.getInstance().showAd(activity(), placement);
    }

    // Shows AdManager's open ad for the placement.
    public static void scheduleUpload(String placement) {
        AdManager.getInstance().showOpenAd(activity(), placement);
    }

    // Shows the banner of the type (0 regular, 1 large) at the top (0) or bottom (1), offset in pixels.
    public static void updateRect(int type, int position, int offset) {
        AdManager.getInstance().showNativeAd(activity(), type, position, offset);
    }

    // Opens the mediation debugger.
    public static void startService() {
        AdManager.getInstance().sync();
    }

    // Whether an ad that setSession or scheduleUpload shows is ready.
    public static boolean isReady() {
        return AdManager.getInstance().isAdReady() || AdManager.getInstance().isOpenAdReady();
    }

    // Whether billing is connected and its products are known.
    public static boolean isSessionActive() {
        return BillingManager2.getInstance().isBillingReady();
    }

    // Shows AdManager's interstitial for the placement when it is ready; true when it was.
    public static boolean isActive(String placement) {
        if (!AdManager.getInstance().isInterstitialReady()) {
            return false;
        }
        AdManager.getInstance().showInterstitialAd(activity(), placement);
        return true;
    }

    // Records a named event with its JSON parameters in Facebook, Firebase and Adjust (with its
    // price, currency and product id when the parameters hold them).
    public static void recordEvent(String name, String paramsJson) {
        new AnalyticsLogger().logEvent(name, paramsJson);
        new RevenueEventLogger().logEventWithParams(name, paramsJson);
        new EventSender().sendJsonEvent(name, paramsJson);
        AdManager.getInstance().reportEvent(name);
    }

    // Starts a purchase of the product of the given type.
    public static void recordEventDetail(String productId, String type, String currentSku, String prorationMode) {
        BillingManager2.getInstance().launchPurchase(activity(), productId, type, currentSku, prorationMode, "");
    }

    // Handles the game's set-up message (JSON): the object and method that receive the app's
    // messages, and the network the game reports with its two values.
    public static void handleJsonEvent(String message) {
        Map<String, String> values = AppUtils.parseJsonToMap(message);
        if (values == null) {
            return;
        }
        AppConfig.getInstance().setAppCredentials(values.get(StringDecryptor.decrypt("", "")),
                values.get(StringDecryptor.decrypt("", "")));
        String network = values.get(StringDecryptor.decrypt("", ""));
        if (!TextUtils.isEmpty(network)) {
            AppConfig.getInstance().configureNetwork(network, values.get(StringDecryptor.decrypt("", "")),
                    values.get(StringDecryptor.decrypt("", "")), 0);
        }
    }

    public static String resolveProperty(String key) {
        return ConfigManager.getInstance().getString(key);
    }

    public static String encodeValue(String key) {
        return new AnalyticsIdentifiers().getEncodedValue(key);
    }

    public static void reportByType(int code, String json, String extra) {
        SdkBridge.updateOverlay(code, json, extra);
    }
}
