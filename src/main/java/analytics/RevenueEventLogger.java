/*
 * Turns JSON payloads and revenue amounts into Firebase Analytics events, and batches small
 * amounts in Prefs until they reach 0.01 before emitting a namespaced event that also goes to
 * AdjustTracker and AnalyticsTracker. trackRevenue logs each payload as an event, then sends
 * positive values through onRevenue, which clears the stored total when rolloverDay reports a new
 * 24-hour window and then calls accumulateRevenue. logRevenue follows a parallel path through
 * logValueEvent and addToDailyTotal. The constructor sets up the Firebase instance and debug flag,
 * and both paths read and advance the same day-start entry, so whichever calls rolloverDay first
 * after a 24-hour gap consumes that rollover.
 */
package analytics;

import app.util.AppContextHolder;
import app.util.Display;
import app.util.Logger;
import app.util.Prefs;
import app.core.StringDecryptor;
import galvoRix.AppEnvironment;
import analytics.adjust.AdjustTracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONObject;

public class RevenueEventLogger {

    /**
     * Prefs keys and the Logger tag are decrypted once per instance; dayStartKey holds epoch
     * millis of the current window start and revenueKey holds the running float total.
     */
    private final String logKey = StringDecryptor.decrypt("", "");
    private final String sessionKey = StringDecryptor.decrypt("", "");
    private final String dayStartKey = StringDecryptor.decrypt("", "");
    private final String revenueKey = StringDecryptor.decrypt("", "");
    private String lastPayload = "";
    private boolean debugEnabled = false;
    private FirebaseAnalytics analytics = null;
    /**
     * Written only after all five fields of a payload parse, in reverse read order: index 4 gets
     * the first field read and index 0 the last.
     */
    private double[] recentValues = new double[5];

    public RevenueEventLogger() {
        initAnalytics();
    }

    /* Advances the stored day start once 24 hours or more have passed. */
    private boolean rolloverDay() {
        // Works in whole hours since the epoch, so a gap of 23h59m inside different hour buckets
        // can still count as 24 hours.
        long lastMillis = Prefs.getLong(dayStartKey, 0L);
        long currentMillis = System.currentTimeMillis();

        int hoursPassed = (int) (currentMillis / 3600000L) - (int) (lastMillis / 3600000L);
        if (hoursPassed >= 24) {
            // Advances by whole days to stay aligned with the old start: stored hour 100 and
            // current hour 150 give 50 hours, so the start moves 48 hours to hour 148.
            long newMillis = lastMillis + ((hoursPassed / 24) * 24 * 60 * 60 * 1000L);
            // With nothing stored, hoursPassed is huge, so the first call always returns true and
            // stores the current time instead of an epoch-aligned multiple.
            if (lastMillis == 0L) newMillis = currentMillis;
            Prefs.putLong(dayStartKey, newMillis);
            return true;
        }
        return false;
    }

    private void accumulateRevenue(double value) {
        // The stored value is a float, so the double sum loses precision when written back.
        float total = (float) (Prefs.getFloat(revenueKey, 0f) + value);
        Logger.verbose(logKey, StringDecryptor.decrypt("", "") + total);

        // Amounts below 0.01 carry over: 0.004 is stored, then adding 0.007 gives 0.011, which is
        // emitted as one event and the total reset to 0.
        if (total >= 0.01f) {
            logRevenueEvent(total);
            Prefs.putFloat(revenueKey, 0f);
        } else {
            Prefs.putFloat(revenueKey, total);
        }
    }

    private void storeRecentValues(String payload) {
        if ( !isEnabled() ) {
            return;
        }
        try {
            // Every read happens before any array write, so a missing or non-numeric field throws
            // and leaves the previous values untouched.
            JSONObject json = new JSONObject(payload);
            double valueRevenue = json.getDouble(StringDecryptor.decrypt("", ""));
            double systemA = json.getDouble(StringDecryptor.decrypt("", ""));
            double systemB = json.getDouble(StringDecryptor.decrypt("", ""));
            double systemC = json.getDouble(StringDecryptor.decrypt("", ""));
            double systemD = json.getDouble(StringDecryptor.decrypt("", ""));
            recentValues[0] = systemD;
            recentValues[1] = systemC;
            recentValues[2] = systemB;
            recentValues[3] = systemA;
            recentValues[4] = valueRevenue;
        } catch (Exception ignored) {}
    }

    private void initAnalytics() {
        // Requires AppContextHolder to already hold a context when this logger is constructed.
        analytics = FirebaseAnalytics.getInstance(AppContextHolder.getInstance().getContext());
        debugEnabled = Display.isDebuggable();
    }

    public void recordPayload(String payload) {

        if ( !isEnabled() ) {
            return;
        }
        if (debugEnabled) {
            Logger.verbose(logKey, StringDecryptor.decrypt("", "") + payload);
        }

        // Empty payloads and one specific decrypted value are ignored, leaving lastPayload and
        // recentValues as they were.
        if (TextUtils.isEmpty(payload) || TextUtils.equals(payload, StringDecryptor.decrypt("", ""))) {
            return;
        }

        lastPayload = payload;
        storeRecentValues(payload);
    }

    public void trackRevenue(String payload) {

        // The Firebase event is logged before the enabled check, so it is sent even when revenue
        // handling is skipped.
        logJsonEvent(payload);

        if ( !isEnabled() ) {
            return;
        }

        try {
            JSONObject json = new JSONObject(payload);
            double value = json.getDouble(StringDecryptor.decrypt("", ""));
            // Zero, negative, missing or unparsable values never reach the accumulated total.
            if (value > 0) {
                onRevenue(value);
            }
        } catch (Exception ignored) {}
    }

    private void logJsonEvent(String payload) {
        try {
            if (analytics == null) {
                return;
            }

            JSONObject json = new JSONObject(payload);
            Bundle bundle = new Bundle();

            // optString and optDouble turn missing fields into empty strings or NaN, so only a bad
            // JSON payload or a failing logEvent aborts the event.
            bundle.putString(StringDecryptor.decrypt("", ""), json.optString(StringDecryptor.decrypt("", "")));
            bundle.putString(StringDecryptor.decrypt("", ""), json.optString(StringDecryptor.decrypt("", "")));
            bundle.putString(StringDecryptor.decrypt("", ""), json.optString(StringDecryptor.decrypt("", "")));
            bundle.putString(StringDecryptor.decrypt("", ""), json.optString(StringDecryptor.decrypt("", "")));
            bundle.putDouble(StringDecryptor.decrypt("", ""), json.optDouble(StringDecryptor.decrypt("", "")));
            bundle.putString(StringDecryptor.decrypt("", ""), json.optString(StringDecryptor.decrypt("", "")));

            analytics.logEvent(StringDecryptor.decrypt("", ""), bundle);
        } catch (Exception ignored) {}
    }

    private void logRevenueEvent(double total) {
        // Shares logPrefixedValue with logAdValue; the two differ only in the event name passed.
        logPrefixedValue(StringDecryptor.decrypt("", ""), total);
    }

    private void onRevenue(double value) {
        if ( !isEnabled() ) {
            return;
        }
        if (debugEnabled) {
            Logger.verbose(logKey, StringDecryptor.decrypt("", "") + value);
        }

        if (rolloverDay()) {
            Logger.verbose(logKey, StringDecryptor.decrypt("", ""));
            Prefs.putFloat(revenueKey, 0f);
        }

        accumulateRevenue(value);
    }

    private void logAdValue(double value) {
        logPrefixedValue(StringDecryptor.decrypt("", ""), value);
    }

    private String prefixedName(String suffix) {
        // Builds the Firebase event name as the environment's main key, a separator, then the
        // given suffix.
        return AppEnvironment.getMainKey() + StringDecryptor.decrypt("", "") + suffix;
    }

    /**
     * Emits the named event, then a one-time event for any single value of 9 or more, then a
     * one-time event on the third call within the first week.
     */
    private void logValueEvent(String eventName, double value) {
        try {
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringDecryptor.decrypt("", ""), value);
                bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                analytics.logEvent(eventName, bundle);
            }
            AnalyticsTracker.getInstance().logFlags(eventName, true, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (value >= 9d && !Prefs.getBoolean(StringDecryptor.decrypt("", ""), Boolean.FALSE)) {
            try {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble(StringDecryptor.decrypt("", ""), value);
                    bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                    analytics.logEvent(StringDecryptor.decrypt("", ""), bundle);
                }
                AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), true, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is set even when logging threw, so the milestone is never retried.
            Prefs.putBoolean(StringDecryptor.decrypt("", ""), true);
        }

        // On a fresh install the first call stores the first-run time and returns 0, so the second
        // call also sees 0.
        if (hoursSinceFirstRun() >= 0 && hoursSinceFirstRun() <= 24 * 7) {
            int counter = Prefs.getInt(StringDecryptor.decrypt("", ""), 0);
            // Counter goes 0 to 1 on the first call and 1 to 2 on the second; the third call in
            // the window fires the event. Outside the window the counter is reset to 1.
            if (counter >= 2) {
                if (!Prefs.getBoolean(StringDecryptor.decrypt("", ""), Boolean.FALSE)) {
                    try {
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putDouble(StringDecryptor.decrypt("", ""), value);
                            bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                            analytics.logEvent(StringDecryptor.decrypt("", ""), bundle);
                        }
                        AnalyticsTracker.getInstance().logFlags(StringDecryptor.decrypt("", ""), true, true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Prefs.putBoolean(StringDecryptor.decrypt("", ""), true);
                }
            } else {
                Prefs.putInt(StringDecryptor.decrypt("", ""), counter + 1);
            }
        } else {
            Prefs.putInt(StringDecryptor.decrypt("", ""), 1);
        }
    }

    private void logPrefixedValue(String eventName, double value) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble(StringDecryptor.decrypt("", ""), value);
            bundle.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

            // Only the Firebase name is namespaced; Adjust and AnalyticsTracker receive the raw
            // eventName, and they are called even when analytics is null.
            String namespaced = prefixedName(eventName);
            analytics.logEvent(namespaced, bundle);

            if (debugEnabled) {
                Logger.verbose(logKey, StringDecryptor.decrypt("", "") + eventName);
            }
        }

        AdjustTracker.trackEventWithRevenue(eventName, value, StringDecryptor.decrypt("", ""));
        AnalyticsTracker.getInstance().logFlags(eventName, true, true, false);
    }

    public void logEventWithParams(String eventName, String paramsJson) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();

        try {
            JSONObject json = new JSONObject(paramsJson);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Only String, Double, Float and Integer values are copied; booleans, longs,
                // nested objects and arrays are dropped.
                if (!TextUtils.isEmpty(key) && json.has(key)) {
                    Object val = json.get(key);
                    if (val instanceof String) {
                        bundle.putString(key, (String) val);
                    } else if (val instanceof Double) {
                        bundle.putDouble(key, (Double) val);
                    } else if (val instanceof Float) {
                        bundle.putFloat(key, (Float) val);
                    } else if (val instanceof Integer) {
                        bundle.putInt(key, (Integer) val);
                    }
                }
            }
        } catch (Exception ignored) {}

        // Runs even after a parse failure, logging whatever parameters were collected, possibly
        // none.
        analytics.logEvent(eventName, bundle);
    }

    public void logRevenue(boolean isPurchase, double value) {
        String eventName = isPurchase ?
                StringDecryptor.decrypt("", "") :
                StringDecryptor.decrypt("", "");

        // The raw value drives the per-call events, while addToDailyTotal batches the same value
        // separately.
        logValueEvent(eventName, value);
        addToDailyTotal(value);
    }

    /**
     * Same carry-over rule as accumulateRevenue, but with its own Prefs key, so the two totals
     * grow independently.
     */
    private void addToDailyTotal(double value) {
        if (rolloverDay()) {
            Prefs.putFloat(StringDecryptor.decrypt("", ""), 0f);
        }

        float total = (float) (Prefs.getFloat(StringDecryptor.decrypt("", ""), 0f) + value);

        if (debugEnabled) {
            Logger.verbose(logKey, StringDecryptor.decrypt("", "") + total);
        }

        if (total >= 0.01f) {
            logAdValue(total);
            Prefs.putFloat(StringDecryptor.decrypt("", ""), 0f);
        } else {
            Prefs.putFloat(StringDecryptor.decrypt("", ""), total);
        }
    }

    private int hoursSinceFirstRun() {
        long lastSeen = Prefs.getLong(StringDecryptor.decrypt("", ""), 0L);
        long currentTime = System.currentTimeMillis();
        int currentHours = (int) (currentTime / 3600000L);
        int lastHours = (int) (lastSeen / 3600000L);

        // The first call records now as the first-run time; later calls return whole hours since
        // then, which go negative if the clock moves backward and so fall outside the caller's
        // window.
        if (lastSeen == 0L) {
            Prefs.putLong(StringDecryptor.decrypt("", ""), currentTime);
            return 0;
        }
        return currentHours - lastHours;
    }

    public void logEvent(String eventName) {
        FirebaseAnalytics firebaseAnalytics = analytics;
        if (firebaseAnalytics != null) {
            // Sends the event without parameters.
            firebaseAnalytics.logEvent(eventName, null);
        }
    }

    private boolean isEnabled() {
        // Returns a constant true, so every enabled check in this class passes.
        return true;
    }
}
