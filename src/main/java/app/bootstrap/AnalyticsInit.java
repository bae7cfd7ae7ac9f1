package app.bootstrap;

import ads.adid.AdIdFetcher;
import analytics.AnalyticsTracker;
import analytics.adjust.AdjustTracker;
import app.config3.ConfigManager;
import app.tracking.InstallReferrerFetcher;

import android.app.Application;

/**
 * Starts Adjust with the configured app token and fetches the install referrer and advertising id.
 */
public class AnalyticsInit implements Initializer {
    @Override
    public void init(Application application) {
        new AdjustTracker().initialize(ConfigManager.getInstance().getAppId());
        AnalyticsTracker.getInstance().trackSdkVersion();
        new InstallReferrerFetcher().fetchReferrer(application);
        new AdIdFetcher().execute2();
    }
}
