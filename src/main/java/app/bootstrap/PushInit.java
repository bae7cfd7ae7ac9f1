package app.bootstrap;

import app.tracking.RetentionReminder;

import android.app.Application;

/**
 * Starts the retention reminder with the first-launch event.
 */
public class PushInit implements Initializer {
    @Override
    public void init(Application application) {
        new RetentionReminder().trackFirstLaunch();
    }
}
