/*
 * Callbacks a session tracker invokes on session start, pause and end, for periodic report windows
 * and per-activity durations, and on each activity pause and resume.
 */
package app.session;

import android.app.Activity;

public interface SessionListener {
    void onSessionStart();

    void onSessionPause();

    void onSessionEnd(String sessionId, long originTime, long durationMillis);

    void onPeriodicReport(String sessionId, long originTime, long lastReportTime, long durationMillis);

    void onActivityDuration(String sessionId, long sessionOrigin, String actName, long resumeTime, long duration);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
