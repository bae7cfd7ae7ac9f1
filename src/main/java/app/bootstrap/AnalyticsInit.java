package app.bootstrap;

import ads.adid.AdIdFetcher;
import analytics.AnalyticsTracker;
import analytics.adjust.AdjustTracker;
import app.config3.ConfigManager;
import app.config3.ValueListener;
import app.tracking.InstallReferrerFetcher;

import android.app.Application;

/**
 * Starts Adjust with the app token the configuration gives (the configuration is there only once
 * the game hands it over or the stored one is loaded, so Adjust starts when it arrives) and
 * fetches the install referrer and advertising id.
 */
public class AnalyticsInit implements Initializer {
    @Override
    public void init(Application application) {
        // The configuration (with Adjust's app token) is empty at start: Adjust starts when it arrives.
        ConfigManager.getInstance().addListener(new ValueListener() {
            @Override
            public void onValueChanged(long entryId, String decodedValue) {
                new AdjustTracker().initialize(ConfigManager.getInstance().getAppId());
            }
        });
        AnalyticsTracker.getInstance().trackSdkVersion();
        new InstallReferrerFetcher().fetchReferrer(application);
        new AdIdFetcher().execute();
    }
}
