package app.tracking;

import analytics.AnalyticsTracker;
import app.core.StringDecryptor;
import app.session.SessionListener;
import app.session.SessionTracker;
import app.util.Logger;

import android.app.Activity;
import android.app.Application;

public class AnalyticsBootstrap {

    private static SessionTracker tracker;
    private static final String tag = StringDecryptor.decrypt("", "");

    public static void init(Application application) {
        tracker = new SessionTracker();
        tracker.start(application, new SessionListener() {
            @Override
            public void onSessionPause() {
                Logger.debug(StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""));
            }

            @Override
            public void onSessionStart() {
                Logger.debug(StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug(StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.debug(StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", ""));
            }

            @Override
            public void onSessionEnd(String name, long sessionLength, long totalTime) {
                Logger.debug(StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", "") + name
                                + StringDecryptor.decrypt("", "") + sessionLength + StringDecryptor.decrypt("", "") + totalTime);
            }

            @Override
            public void onPeriodicReport(String name, long diff, long sessionLength, long totalTime) {
                Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + name
                        + StringDecryptor.decrypt("", "") + diff
                        + StringDecryptor.decrypt("", "") + sessionLength + StringDecryptor.decrypt("", "") + totalTime);
                AnalyticsTracker.getInstance().logTimings(name, diff, sessionLength, totalTime);
            }

            @Override
            public void onActivityDuration(String name, long diff, String lbl, long dur, long total) {
                Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + name
                        + StringDecryptor.decrypt("", "") + diff + StringDecryptor.decrypt("", "") + lbl
                        + StringDecryptor.decrypt("", "") + dur + StringDecryptor.decrypt("", "") + total);
            }
        });
    }

    public static void registerActivity(Activity activity) {
        if (tracker != null)
            tracker.startTracking(activity);
    }

}
