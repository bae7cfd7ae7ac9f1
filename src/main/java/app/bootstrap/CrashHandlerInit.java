package app.bootstrap;

import analytics.AnalyticsTracker;
import app.util.AppContextHolder;
import app.util.AppUtils;

import android.app.Application;

/**
 * Hands the application to AppContextHolder, reports the crash kept from the last run
 * and keeps the next uncaught exception for the start after it.
 */
public class CrashHandlerInit implements Initializer {
    @Override
    public void init(Application application) {
        AppContextHolder.getInstance().setApplication(application);
        AnalyticsTracker.getInstance().reportIdentifierOnChange();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                AppUtils.writeStoredFile(AppUtils.stackTraceToString(throwable));
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
