package app.bootstrap;

import android.app.Application;

/**
 * One start-up step; InitManager runs them in order in the main process.
 */
public interface Initializer {
    void init(Application application);
}
