/*
 * Registers a new LifecycleTracker with the application, so it receives the lifecycle callbacks of
 * the app's activities.
 */
package app.bootstrap;

import app.tracking.LifecycleTracker;

import android.app.Application;

/**
 * Registers the activity lifecycle tracker.
 */
public class ActivityInit implements Initializer {
    @Override
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleTracker());
    }
}
