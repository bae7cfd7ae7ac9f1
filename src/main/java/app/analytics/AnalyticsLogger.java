/*
 * Sends app events and purchases to the Facebook AppEventsLogger. The constructor builds the
 * logger from the shared app context and turns on SDK debug output in debuggable builds. logEvent
 * turns a JSON string of parameters into a Bundle. logPurchase converts a micro-unit amount and a
 * SKU, then hands off to logPurchaseDetails, which logs the purchase event and then records flags
 * on the AnalyticsTracker singleton.
 */
package app.analytics;

import app.util.AppContextHolder;
import app.util.Display;
import app.util.Logger;

import app.core.StringDecryptor;

import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsLogger {
    private final String logTag = StringDecryptor.decrypt("", "");
    /**
     * Both logEvent and logPurchaseDetails return early while this is null, so events are dropped
     * rather than failing.
     */
    private AppEventsLogger logger;
    private boolean debugEnabled = false;

    public AnalyticsLogger() {
        init();
    }

    private void init() {
        this.logger = AppEventsLogger.newLogger(AppContextHolder.getInstance().getContext());

        // Debug output depends only on whether the build is debuggable; adding APP_EVENTS logging
        // makes the SDK log the events it sends.
        debugEnabled = Display.isDebuggable();
        if (debugEnabled) {
            Logger.debug(logTag, StringDecryptor.decrypt("", ""));
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    public void logEvent(String eventName, String eventParams) {
        if (logger == null)
            return;

        final Bundle params = new Bundle();
        try {
            JSONObject jsonParams = new JSONObject(eventParams);
            Iterator<String> iter = jsonParams.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Only String, Double, Float and Integer values are copied. JSONObject parses
                // whole numbers beyond the int range as Long, so those are dropped, along with
                // booleans, nested objects and arrays.
                if (TextUtils.isEmpty(key) || !jsonParams.has(key)) continue;
                Object value = jsonParams.get(key);
                if (value instanceof String) {
                    params.putString(key, (String) value);
                } else if (value instanceof Double) {
                    params.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    params.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    params.putInt(key, (Integer) value);
                }
            }
        } catch (Exception e) {
            // skip logging parameter because failed to parse
        }

        // If the JSON failed to parse, params holds only the keys copied before the failure,
        // possibly none; an empty Bundle sends the bare event name.
        if (!params.isEmpty()) {
            logger.logEvent(eventName, params);
        } else {
            logger.logEvent(eventName);
        }
    }

    public void logPurchase(String orderId, String sku, double amountMicros, String currency) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // Converts micro-units to whole currency units with floating-point division, so 1990000
        // micros gives 1.99. Zero or negative results are not logged.
        final double amount = amountMicros / 1000000;
        if (amount <= 0) {
            return;
        }

        // Stays empty if building the JSON array throws, and the purchase is still logged with
        // that value.
        String content_ids = "";
        try {
            JSONArray content_array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put(StringDecryptor.decrypt("", ""), sku);
            object.put(StringDecryptor.decrypt("", ""), 1);
            content_array.put(object);
            content_ids = content_array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        logPurchaseDetails(amount, currency, content_ids);
    }

    public void logPurchaseDetails(double amount, String currency, String contentIds) {
        if (logger == null)
            return;

        Logger.verbose(logTag, StringDecryptor.decrypt("", "") + amount + StringDecryptor.decrypt("", "") + currency + StringDecryptor.decrypt("", "") + contentIds);
        Bundle params = new Bundle();
        params.putString(StringDecryptor.decrypt("", ""), currency);
        params.putInt(StringDecryptor.decrypt("", ""), 1);
        params.putString(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.putString(StringDecryptor.decrypt("", ""), contentIds);
        // The event value is the amount. The Bundle carries the currency, a quantity of 1, a fixed
        // content-type value and the content ids JSON.
        logger.logEvent(StringDecryptor.decrypt("", ""), amount, params);

        // Reached only when the logger exists, because the null check above returns before this
        // point.
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.logFlags(StringDecryptor.decrypt("", ""), false, false, true);
    }
}
