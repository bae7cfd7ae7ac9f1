/*
 * Process-wide singleton holding app credentials, the debug flag, the active ad network, the
 * current activity, the ad provider matcher, settings and consent. Each lifecycle callback creates
 * a fresh LifecycleTracker and forwards to it, so no tracker state survives between calls. init
 * stores the provider and activity and then attaches the overlay to that activity.
 * configureNetwork records the network and logs up to two values to analytics under keys chosen by
 * that network.
 */
package startup;

import ads.bridge.SdkBridge;
import analytics.AnalyticsTracker;

import app.core.StringDecryptor;
import app.prefs.NoOpMatcher;
import app.prefs.PrefsApplier;
import app.prefs.StringMatcher;

import config.Settings;

import android.app.Activity;
import android.text.TextUtils;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    /**
     * A NoOpMatcher until init supplies a real provider.
     */
    private StringMatcher adProvider = new NoOpMatcher();
    private Settings settings = new Settings();
    private PrefsApplier consent = new PrefsApplier();
    /**
     * Credentials and the network name start as empty strings, not null.
     */
    private String appId = "";
    private String appKey = "";
    private boolean debugMode = false;
    private String activeNetwork = "";
    private Object userData;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void onActivityStarted(Activity activity) {
        new LifecycleTracker().onActivityStarted(activity);
    }

    public boolean matchesActiveNetwork() {
        // TextUtils.equals also copes with null on either side.
        return TextUtils.equals(StringDecryptor.decrypt("", ""), activeNetwork);
    }

    public String getAppKey() {
        return appKey;
    }

    public Object getUserData() {
        return userData;
    }

    public void onActivityResumed(Activity activity) {
        new LifecycleTracker().onActivityResumed(activity);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getAppId() {
        return appId;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public void onActivityStopped(Activity activity) {
        new LifecycleTracker().onActivityStopped(activity);
    }

    public PrefsApplier getConsent() {
        return consent;
    }

    public void onActivityCreated(Activity activity) {
        new LifecycleTracker().onActivityCreated(activity);
    }

    public Settings getSettings() {
        return settings;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Provider and activity are stored before the overlay is attached.
     */
    public void init(Activity activity, StringMatcher provider) {
        adProvider = provider;
        currentActivity = activity;
        SdkBridge.attachOverlay(activity);
    }

    public StringMatcher getAdProvider() {
        return adProvider;
    }

    public void setAppCredentials(String id, String key) {
        appId = id;
        appKey = key;
    }

    /**
     * Parameters come as secondValue before firstValue; firstValue is logged under firstKey and
     * secondValue under secondKey.
     */
    public void configureNetwork(String network, String secondValue, String firstValue, int flag) {
        activeNetwork = network;
        String firstKey;
        String secondKey;
        if (TextUtils.equals(StringDecryptor.decrypt("", ""), network)) {
            firstKey = StringDecryptor.decrypt("", "");
            secondKey = StringDecryptor.decrypt("", "");
        } else if (TextUtils.equals(StringDecryptor.decrypt("", ""), network)) {
            firstKey = StringDecryptor.decrypt("", "");
            secondKey = StringDecryptor.decrypt("", "");
        } else {
            // A network matching neither name gets empty keys, so nothing is logged, though
            // activeNetwork is still stored.
            firstKey = "";
            secondKey = "";
        }
        if (!TextUtils.isEmpty(firstKey)) {
            AnalyticsTracker.getInstance().logStringPair(firstKey, firstValue);
        }
        if (!TextUtils.isEmpty(secondKey)) {
            AnalyticsTracker.getInstance().logStringPair(secondKey, secondValue);
        }
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void onActivityPaused(Activity activity) {
        new LifecycleTracker().onActivityPaused(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Null until init or setCurrentActivity runs.
     */
    private Activity currentActivity;
}
