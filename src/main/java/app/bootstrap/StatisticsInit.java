package app.bootstrap;

import analytics.UsageTracker;
import app.tracking.AnalyticsBootstrap;

import android.app.Application;

/**
 * Starts the session statistics and counts the launch.
 */
public class StatisticsInit implements Initializer {
    @Override
    public void init(Application application) {
        AnalyticsBootstrap.init(application);
        new UsageTracker().onLaunch();
    }
}
