/*
 * Starts one static SessionTracker for the app and attaches a listener whose callbacks mostly
 * write debug log lines. Only the periodic report does more: it passes its session id and
 * timestamps to AnalyticsTracker.logTimings. init must run before registerActivity, which skips
 * activities while the tracker is still null. Calling init again replaces the stored tracker with
 * a new one.
 */
package app.tracking;

import analytics.AnalyticsTracker;
import app.core.StringDecryptor;
import app.session.SessionListener;
import app.session.SessionTracker;
import app.util.Logger;

import android.app.Activity;
import android.app.Application;

public class AnalyticsBootstrap {

    /**
     * Null until init runs; registerActivity checks it before starting tracking.
     */
    private static SessionTracker tracker;
    private static final String tag = StringDecryptor.decrypt("", "");

    public static void init(Application application) {
        tracker = new SessionTracker();
        // The anonymous listener keeps no state of its own, so each callback reflects only the
        // values SessionTracker passes in.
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
            public void onSessionEnd(String sessionId, long originTime, long durationMillis) {
                Logger.debug(StringDecryptor.decrypt("", ""),
                        StringDecryptor.decrypt("", "") + sessionId
                                + StringDecryptor.decrypt("", "") + originTime + StringDecryptor.decrypt("", "") + durationMillis);
            }

            @Override
            public void onPeriodicReport(String sessionId, long originTime, long lastReportTime, long durationMillis) {
                Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + sessionId
                        + StringDecryptor.decrypt("", "") + originTime
                        + StringDecryptor.decrypt("", "") + lastReportTime + StringDecryptor.decrypt("", "") + durationMillis);
                AnalyticsTracker.getInstance().logTimings(sessionId, originTime, lastReportTime, durationMillis);
            }

            @Override
            public void onActivityDuration(String sessionId, long sessionOrigin, String actName, long resumeTime, long duration) {
                Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + sessionId
                        + StringDecryptor.decrypt("", "") + sessionOrigin + StringDecryptor.decrypt("", "") + actName
                        + StringDecryptor.decrypt("", "") + resumeTime + StringDecryptor.decrypt("", "") + duration);
            }
        });
    }

    /**
     * Before init this is a no-op, so activities registered early are never tracked.
     */
    public static void registerActivity(Activity activity) {
        if (tracker != null)
            tracker.startTracking(activity);
    }

}
