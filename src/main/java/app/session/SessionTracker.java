/*
 * Tracks foreground sessions from Activity lifecycle callbacks and reports them to one
 * SessionListener. start registers the lifecycle callbacks once per instance; startTracking
 * registers a broadcast receiver, opens a session and posts the periodic report task on the main
 * handler, and the stop, start, pause and resume callbacks do nothing until it has run. A count of
 * started activities detects the move to background, which ends the session, and a later resume
 * reopens it. Times come from an elapsed-realtime base, and the periodic task, each activity pause
 * and one broadcast action all lead into reportTick.
 */
package app.session;

import app.core.StringDecryptor;
import app.util.Display;
import app.util.Logger;
import app.util.Prefs;
import analytics.AnalyticsTracker;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker {
    /**
     * Static, so shared by every instance; started is only stored and read back here.
     */
    private static boolean started = false;
    private static boolean reported = false;

    public static boolean getStarted() {
        return started;
    }

    public static void setStarted(boolean value) {
        started = value;
    }

    public static void setReported(boolean value) {
        reported = value;
    }

    // True once after each foreground report: the flag is cleared when read.
    public static boolean resolveCachedFlag() {
        boolean value = reported;
        reported = false;
        return value;
    }

    // True when the calendar day differs from the one stored at the last check.
    public static boolean getDayChanged() {
        String key = StringDecryptor.decrypt("", "");
        // Local day number: UTC millis plus the zone offset at this instant, divided by millis per
        // day. With a +3 h offset, 22:00 UTC on day N gives 01:00 local, so day N+1.
        int today = (int) ((System.currentTimeMillis() + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 86400000L);
        // The default of -1 never matches a day number, so the first call ever returns true and
        // stores today.
        if (Prefs.getInt(key, -1) == today) {
            return false;
        }
        Prefs.putInt(key, today);
        return true;
    }

    private final String logTag = StringDecryptor.decrypt("", "");
    private SessionListener listener;
    private boolean initialized = false;
    private boolean running = false;
    private boolean debuggable = false;
    /**
     * Starts true, so the first onBackground can end the session even before a resume.
     */
    private boolean sessionActive = true;
    /**
     * Starts true, so the first startNewSession generates a session id.
     */
    private boolean newSession = true;
    private boolean stopped = false;
    private boolean tracking = false;
    private long sessionStartTime = 0;
    private long elapsedBase = SystemClock.elapsedRealtime();
    private long wallClockBase = System.currentTimeMillis();
    private List<Activity> activities = null;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; reaching zero means
     * no activity is visible.
     */
    private int startedCount = 0;
    /**
     * Replaced in startNewSession only when newSession is true; built as the start millis followed
     * by a random number from 0 to 999.
     */
    private String sessionId = StringDecryptor.decrypt("", "");
    /**
     * Start time of the session that produced sessionId; kept when a restart reuses the id.
     */
    private long sessionOrigin = 0;
    private final Random random = new Random();
    /**
     * Start of the current report window; each reportTick reports from here to now and then
     * advances it.
     */
    private long lastReportTime = 0L;
    /**
     * Period of reportTick and, plus 10 s, the gap after which checkSessionTimeout forces a new
     * session.
     */
    private long reportIntervalSeconds = 30L;
    /**
     * Activity class name to resume time; entries are removed at pause to compute the time spent.
     */
    private final Map<String, Long> resumeTimes = new LinkedHashMap<>();
    /**
     * Returns without rescheduling when skipped, so the chain stops until startNewSession or
     * reportTick calls schedulePeriodic again.
     */
    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (!sessionActive) {
                return;
            }
            if (!running) {
                return;
            }
            reportTick();
        }
    };
    private ScreenReceiver screenReceiver = null;
    private Activity currentActivity;


    // Wall-clock time derived from the elapsed-realtime offset, so it is not affected by clock changes.
    private long currentTime() {
        return wallClockBase + (SystemClock.elapsedRealtime() - elapsedBase);
    }

    /**
     * Rebases both clocks so currentTime equals the wall clock at this moment.
     */
    private void resetTimeBase() {
        elapsedBase = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }

    private boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void start(Context context, SessionListener listener) {
        // A second call only logs, so the listener and lifecycle callbacks are registered once per
        // instance.
        if (initialized) {
            Logger.error(logTag, StringDecryptor.decrypt("", ""));
            return;
        }
        resetTimeBase();
        Application application = (Application) context.getApplicationContext();
        debuggable = isDebuggable(context);
        if (activities != null) {
            activities.clear();
        }
        activities = new LinkedList<Activity>();
        this.listener = listener;
        registerLifecycleCallbacks(application);
        initialized = true;
    }

    public void startTracking(Context context) {
        if (running) {
            Logger.error(logTag, StringDecryptor.decrypt("", ""));
            return;
        }
        resetTimeBase();
        // The receiver is created and registered at most once per instance, even across repeated
        // startTracking calls.
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecryptor.decrypt("", ""));
            filter.addAction(StringDecryptor.decrypt("", ""));
            filter.addAction(StringDecryptor.decrypt("", ""));
            // RECEIVER_EXPORTED exists from API 33; older versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= 33) {
                context.getApplicationContext().registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(screenReceiver, filter);
            }
        }
        restartSession();
        Display.mainHandler.postDelayed(periodicTask, reportIntervalSeconds * 1000L);
        // Set only after the session has opened; the guarded callbacks and periodicTask stay inert
        // until then.
        running = true;
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                if (!running) return;
                logDebug(StringDecryptor.decrypt("", "") + activity.getComponentName().getClassName());
                startedCount--;
                // Moving from A to B starts B before A stops, so the count goes 1, 2, 1 and never
                // hits zero; only the last stop ends the session.
                if (startedCount == 0) onBackground(StringDecryptor.decrypt("", ""));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(StringDecryptor.decrypt("", "") + activity.getComponentName().getClassName());
            }


            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(StringDecryptor.decrypt("", "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (!running) return;
                // Exceptions here are swallowed so a failing listener or prefs call cannot stop
                // the duration report below.
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                    // Stored pause time is what the next onActivityResumed compares against.
                    Prefs.putLong(StringDecryptor.decrypt("", ""), System.currentTimeMillis());
                } catch (Exception e) {

                }
                final String actName = activity.getComponentName().getClassName();
                logDebug(StringDecryptor.decrypt("", "") + actName);
                // Also runs reportTick, so every pause closes the current report window.
                reportActivityDuration(actName);
                if (listener != null) {
                    listener.onSessionPause();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!running) return;
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                    // A missing value reads as 0, making timeDiff huge, so the first resume always
                    // counts as a new session.
                    long lastPausedTime = Prefs.getLong(StringDecryptor.decrypt("", ""), 0L);
                    long timeDiff = System.currentTimeMillis() - lastPausedTime;
                    Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + timeDiff);
                    newSession = false;
                    // Paused at t and resumed at t + 45 s gives 45000 > 30000, so a named event is
                    // tracked and the next session gets a new id; a shorter gap leaves newSession
                    // false so a restart keeps the old id and origin.
                    if (timeDiff > 30000L) {
                        AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), null);
                        Prefs.putLong(StringDecryptor.decrypt("", ""), System.currentTimeMillis());
                        newSession = true;
                    }
                } catch (Exception e) {

                }
                final String actName = activity.getComponentName().getClassName();
                logDebug(StringDecryptor.decrypt("", "") + actName);

                // Recorded before any restart so reportActivityDuration can find it at the
                // matching pause.
                resumeTimes.put(actName, currentTime());

                // After the session was ended by going to background or the broadcast, this
                // reopens it using the newSession value chosen above.
                if (!sessionActive) {
                    restartSession();
                }
                // Right after a restart lastReportTime was just reset, so this only fires when
                // reports had stalled while the session stayed active.
                checkSessionTimeout();
                // Clamps the count, which can go negative when stop events outnumber start events
                // seen while running.
                if (startedCount < 0) startedCount = 0;
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }


            @Override
            public void onActivityStarted(Activity activity) {
                if (!running) return;
                logDebug(StringDecryptor.decrypt("", "") + activity.getComponentName().getClassName());
                startedCount++;
            }
        });
    }

    private void onBackground(String method) {
        // The session becomes inactive below, so onSessionEnd fires at most once per session.
        if (!sessionActive) return;
        if (!running) return;
        long currentTime = currentTime();
        if (listener != null) {
            // Measured from sessionStartTime, which resets on every startNewSession even when the
            // id is kept.
            long sessionMillis = (currentTime - sessionStartTime);
            logDebug(StringDecryptor.decrypt("", "") + method + StringDecryptor.decrypt("", "") + sessionMillis);
            listener.onSessionEnd(sessionId, sessionOrigin, sessionMillis);
        }
        sessionActive = false;
    }

    private void restartSession() {
        logDebug(StringDecryptor.decrypt("", "") + sessionStartTime);
        // The listener hears of the start before startNewSession schedules the first periodic
        // report.
        if (listener != null) listener.onSessionStart();
        startNewSession();
    }

    private void schedulePeriodic() {
        try {
            // Removing first keeps this path from queueing a second copy of periodicTask.
            Display.mainHandler.removeCallbacks(periodicTask);
        } catch (Exception ignore) {
        }
        try {
            Display.mainHandler.postDelayed(periodicTask, reportIntervalSeconds * 1000L);
        } catch (Exception ignore) {
        }
    }

    private void logDebug(String msg) {
        if (!debuggable) return;
        Logger.verbose(logTag, msg);
    }

    private void checkSessionTimeout() {
        long currentTime = currentTime();
        long timeDiff = currentTime - lastReportTime;
        // With the 30 s interval the threshold is 40000 ms; a report window that began 41 s ago
        // forces a new id.
        if (timeDiff > ((reportIntervalSeconds + 10L) * 1000L)) {
            newSession = true;
            startNewSession();
        }
    }

    private void reportTick() {
        Logger.verbose(logTag, StringDecryptor.decrypt("", ""));

        // Failures are ignored so scheduling below still happens; with no listener lastReportTime
        // is not advanced.
        try {
            long currentTime = currentTime();
            if (listener != null) {
                long duration = currentTime - lastReportTime;
                listener.onPeriodicReport(sessionId, sessionOrigin, lastReportTime, duration);
                lastReportTime = currentTime;
                Logger.verbose(logTag, StringDecryptor.decrypt("", "") + duration);
            }
        } catch (Exception ignore) {
        }

        schedulePeriodic();
    }

    private void startNewSession() {
        sessionStartTime = currentTime();
        // Seeded from both clocks before each session, so ids differ across restarts.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (newSession) {
            // A start of 5000 with 42 gives "500042" and with 7 gives "50007"; the random part is
            // not zero-padded.
            sessionId = sessionStartTime + "" + random.nextInt(1000);
            sessionOrigin = sessionStartTime;
        }

        // Opens a fresh report window at the session start.
        lastReportTime = sessionStartTime;

        sessionActive = true;
        schedulePeriodic();
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (StringDecryptor.decrypt("", "").equals(lastAction)) {
                Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            } else if (StringDecryptor.decrypt("", "").equals(lastAction)) {
                Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                if (sessionActive) {
                    reportTick();
                }
                sessionActive = false;
            } else {
                StringDecryptor.decrypt("", "").equals(lastAction);
            }
        }
    }

    private void reportActivityDuration(String actName) {
        try {
            if (!TextUtils.isEmpty(actName)) {
                // With no recorded resume time, unboxing the null throws; the catch skips the
                // duration report, and reportTick still runs.
                long resumeTime = resumeTimes.remove(actName);
                long currentTime = currentTime();
                long duration = currentTime - resumeTime;
                if (listener != null) {
                    reportActivity(sessionId, sessionOrigin, actName, resumeTime, duration);
                }
            }
        } catch (Exception e) {
        }
        reportTick();
    }

    private void reportActivity(String sessionId, long sessionOrigin, String actName, long resumeTime, long duration) {
        // Durations are dropped while the session is inactive, for example after the broadcast
        // path marked it so.
        if (!sessionActive) return;
        listener.onActivityDuration(sessionId, sessionOrigin, actName, resumeTime, duration);
    }
}
