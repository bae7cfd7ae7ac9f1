// Stand-in for the AppLovin SDK class AppLovinSdk: no ad server here; initialization answers on the main
// looper and the mediation debugger is only logged.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static final String VERSION = "0.0.0";

    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores the configuration and always succeeds, unlike the SDK, which contacts its servers.
     */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    /**
     * Only logs, unlike the SDK's debugger screen.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "mediation debugger opened");
    }
}
