/*
 * Measures whole hours since a stored first-seen time and sends one-off events for a first launch
 * and for a return 24 to 48 hours later. checkRetention runs the two return-window checks. Each is
 * guarded by its own stored boolean, so it fires once while that flag stays set. trackFirstLaunch
 * is guarded only by an instance counter, so it fires once per object.
 */
package app.tracking;

import analytics.AnalyticsTracker;
import analytics.RevenueEventLogger;
import analytics.adjust.AdjustTracker;
import app.core.StringDecryptor;
import app.util.Prefs;

import android.util.Log;

public class RetentionReminder {

    private static final String tag = StringDecryptor.decrypt("", "");
    private int sessionId = 0;

    /**
     * Returns 0 on the first call and saves the current time; later calls subtract hour buckets.
     * For example, stored 7,199,999 ms (hour 1) and now 93,600,000 ms (hour 26) give 25, though
     * only just over 24 real hours have passed.
     */
    private int getElapsedHours() {
        String key = StringDecryptor.decrypt("", "");
        long installTime = Prefs.getLong(key, 0);
        long currentTime = System.currentTimeMillis();
        int currentHours = (int) (currentTime / 3600000);
        int diffHours = (int) (installTime / 3600000);
        if (installTime == 0) {
            Log.v(tag, StringDecryptor.decrypt("", ""));
            Prefs.putLong(key, currentTime);
            return 0;
        }
        return currentHours - diffHours;
    }

    private void maybeSendRetentionNotice() {
        // The window (24, 48] accepts bucket differences of 25 through 48.
        if (getElapsedHours() > 24 && getElapsedHours() <= 48) {
            String key = StringDecryptor.decrypt("", "");
            if (!Prefs.getBoolean(key, false)) {
                new RevenueEventLogger().logEvent(StringDecryptor.decrypt("", ""));
                Prefs.putBoolean(key, true);
            }
        }

    }

    public void trackFirstLaunch() {
        // The counter only moves from 0 to 1, so later calls on the same object do nothing.
        if (sessionId == 0) {

            String eventToken = StringDecryptor.decrypt("", "");
            AdjustTracker.trackEvent(eventToken);
            AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), false, true, false);
            sessionId++;
        }
    }

    public void maybeSendReturnEvent() {
        if (getElapsedHours() > 24 && getElapsedHours() <= 48) {
            String key = StringDecryptor.decrypt("", "");
            if (!Prefs.getBoolean(key, false)) {
                String eventToken = StringDecryptor.decrypt("", "");
                AdjustTracker.trackEvent(eventToken);
                Prefs.putBoolean(key, true);
                AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), true, true, false);
            }
        }

    }

    public RetentionReminder() {

    }


    public void checkRetention() {

        maybeSendReturnEvent();
        maybeSendRetentionNotice();
    }


}
