/*
 * Builds JSON payloads for app events and sends each one to Adjust as a single serialized callback
 * parameter on an event whose token is ConfigManager's app id. Most public log methods fill a
 * JSONObject and pass it to trackNamedEvent, which nests the event name and payload inside a
 * wrapper; when the token is empty, nothing is sent. Ad impressions take a second path:
 * trackAdEvent logs the ad details as a named event, then, for one ad type, also records Adjust ad
 * revenue and passes the same impression JSON to RevenueEventLogger and the consent object from
 * AppConfig. Every key, event name and fixed value comes from StringDecryptor.decrypt. Failures
 * while building or sending a payload are caught and either ignored or printed, not thrown.
 */
package analytics;

import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.DeviceInfo;
import app.util.Prefs;
import app.config3.ConfigManager;
import app.session.SessionTracker;
import galvoRix.AppEnvironment;
import startup.AppConfig;
import adcallback.AdInfo;
import app.core.StringDecryptor;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

public class AnalyticsTracker {

    /**
     * Lazily created shared instance, filled by getInstance.
     */
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {}

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the first check from each building an instance.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Sends two string-pair events through logStringPair. The first pairs a key with the Facebook
     * SDK version read at call time, and the second uses two fixed values.
     */
    public void trackSdkVersion() {
        logStringPair(StringDecryptor.decrypt("", ""), FacebookSdk.getSdkVersion());
        logStringPair(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
    }

    /**
     * Puts k and v under two keys and sends them as one named event. A JSON error drops the event
     * silently.
     */
    public void logStringPair(String k, String v) {
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecryptor.decrypt("", ""), k);
            data.put(StringDecryptor.decrypt("", ""), v);
            trackNamedEvent(StringDecryptor.decrypt("", ""), data);
        } catch (Exception ignored) {}
    }

    /**
     * Same two-field shape as logStringPair, with its own keys and event name.
     */
    public void logKeyValues(String k, String v) {
        try {
            JSONObject p = new JSONObject();
            p.put(StringDecryptor.decrypt("", ""), k);
            p.put(StringDecryptor.decrypt("", ""), v);
            trackNamedEvent(StringDecryptor.decrypt("", ""), p);
        } catch (Exception ignored) {}
    }

    /**
     * flag is stored as a JSON boolean. eventToken and callbackId are left out when null or empty.
     * A null adid, message, timestamp or extras also leaves no key, because org.json's put with a
     * null value removes the mapping.
     */
    public void logDetailedEvent(String eventName, boolean flag, String adid, String message, String timestamp,
                                 String eventToken, String callbackId, JSONObject extras) {
        try {
            JSONObject o = new JSONObject();
            o.put(StringDecryptor.decrypt("", ""), eventName);
            o.put(StringDecryptor.decrypt("", ""), flag);
            o.put(StringDecryptor.decrypt("", ""), adid);
            o.put(StringDecryptor.decrypt("", ""), message);
            o.put(StringDecryptor.decrypt("", ""), timestamp);
            if (!TextUtils.isEmpty(eventToken)) o.put(StringDecryptor.decrypt("", ""), eventToken);
            if (!TextUtils.isEmpty(callbackId)) o.put(StringDecryptor.decrypt("", ""), callbackId);
            o.put(StringDecryptor.decrypt("", ""), extras);
            trackNamedEvent(StringDecryptor.decrypt("", ""), o);
        } catch (Exception ignored) {}
    }

    /**
     * Same two-field shape as logStringPair, with its own keys and event name.
     */
    public void logKeyValueEvent(String k, String v) {
        try {
            JSONObject j = new JSONObject();
            j.put(StringDecryptor.decrypt("", ""), k);
            j.put(StringDecryptor.decrypt("", ""), v);
            trackNamedEvent(StringDecryptor.decrypt("", ""), j);
        } catch (Exception ignored) {}
    }

    public void trackAdjustEvent(JSONObject params) {
        sendAdjustEvent(params);
    }

    /**
     * Unlike trackNamedEvent, the wrapper holds params directly beside a fixed value, with no
     * event name. It returns before building anything when the app id is empty, because the
     * AdjustEvent needs a token.
     */
    private void sendAdjustEvent(JSONObject params) {
        try {
            String token = ConfigManager.getInstance().getAppId();
            if (TextUtils.isEmpty(token)) return;

            AdjustEvent adjustEvent = new AdjustEvent(token);
            JSONObject payload = new JSONObject();
            payload.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            payload.put(StringDecryptor.decrypt("", ""), params);
            // The whole payload travels as one JSON string under a single callback key.
            adjustEvent.addCallbackParameter(StringDecryptor.decrypt("", ""), payload.toString());
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * f1 is always written, and f2 to f4 only when non-empty. For example, ("a", "", "c", null)
     * yields two keys.
     */
    public void logFourFields(String f1, String f2, String f3, String f4) {
        try {
            JSONObject d = new JSONObject();
            d.put(StringDecryptor.decrypt("", ""), f1);
            if (!TextUtils.isEmpty(f2)) d.put(StringDecryptor.decrypt("", ""), f2);
            if (!TextUtils.isEmpty(f3)) d.put(StringDecryptor.decrypt("", ""), f3);
            if (!TextUtils.isEmpty(f4)) d.put(StringDecryptor.decrypt("", ""), f4);
            trackNamedEvent(StringDecryptor.decrypt("", ""), d);
        } catch (Exception ignored) {}
    }

    /**
     * Only one ad type is reported. Any other type returns without reporting revenue anywhere.
     */
    private void logAdImpression(String type, String adUnit, AdInfo info) {
        if (StringDecryptor.decrypt("", "").equals(type)) {
            try {
                // A NaN revenue becomes 0.0 for the sanitized revenue field.
                double revenue = !Double.isNaN(info.getRevenue())
                        ? info.getRevenue()
                        : 0.0D;

                JSONObject o = new JSONObject();
                o.put(StringDecryptor.decrypt("", ""), adUnit);
                o.put(StringDecryptor.decrypt("", ""), info.getRevenue());
                o.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                o.put(StringDecryptor.decrypt("", ""), info.getNetwork());
                o.put(StringDecryptor.decrypt("", ""), info.getPlacement());
                o.put(StringDecryptor.decrypt("", ""), info.getAdUnitId());
                o.put(StringDecryptor.decrypt("", ""), revenue);
                o.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

                // The same JSON string feeds both RevenueEventLogger and the consent report, while
                // the Adjust ad revenue is built separately from info.
                String json = o.toString();
                // trackAdRevenue may skip sending outside the same session. The two reports after
                // it still go out.
                trackAdRevenue(info);
                new RevenueEventLogger().trackRevenue(json);
                AppConfig.getInstance().getConsent().reportAdRevenue(json);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Produces wrapper{fixed key: fixed value, payload key: {name key: eventName, params key:
     * params}}. When params is null, only the name is nested. An empty app id sends nothing, and
     * exceptions are printed rather than thrown.
     */
    public void trackNamedEvent(String eventName, JSONObject params) {
        try {
            String token = ConfigManager.getInstance().getAppId();
            if (TextUtils.isEmpty(token)) return;

            AdjustEvent ev = new AdjustEvent(token);
            JSONObject wrapper = new JSONObject();
            JSONObject par = new JSONObject();
            par.put(StringDecryptor.decrypt("", ""), eventName);
            if (params != null) par.put(StringDecryptor.decrypt("", ""), params);
            wrapper.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            wrapper.put(StringDecryptor.decrypt("", ""), par);
            ev.addCallbackParameter(StringDecryptor.decrypt("", ""), wrapper.toString());
            Adjust.trackEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper as trackNamedEvent but without an event name. When params is null, the inner
     * object is sent empty.
     */
    private void sendAdjustPayload(JSONObject params) {
        try {
            String token = ConfigManager.getInstance().getAppId();
            if (TextUtils.isEmpty(token)) return;

            AdjustEvent adjustEvent = new AdjustEvent(token);
            JSONObject outer = new JSONObject();
            JSONObject inner = new JSONObject();
            if (params != null) inner.put(StringDecryptor.decrypt("", ""), params);
            outer.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            outer.put(StringDecryptor.decrypt("", ""), inner);
            adjustEvent.addCallbackParameter(StringDecryptor.decrypt("", ""), outer.toString());
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads p's getters before any try block, so a null p throws to the caller. The detail event
     * is always attempted, and the impression path runs only for the matching type.
     */
    public void trackAdEvent(String adType, String adUnit, AdInfo p) {
        logAdDetails(adType, adUnit, p.getProductId(), p.getNetworkPlacement(), p.getRevenue(), p.getCurrency(),
                p.getAdUnitId(), p.getNetwork(), p.getNetwork());
        logAdImpression(adType, adUnit, p);
    }

    private void logAdDetails(String adType, String adUnit, String productId, String placement,
                              double value, String currency, String adUnitId, String format, String network) {
        try {
            // NaN is recorded as 0.0, while a real value such as 0.0125 passes through unchanged.
            double revenue = Double.isNaN(value) ? 0.0D : value;

            JSONObject o = new JSONObject();
            o.put(StringDecryptor.decrypt("", ""), adType);
            o.put(StringDecryptor.decrypt("", ""), adUnit);
            o.put(StringDecryptor.decrypt("", ""), currency);
            o.put(StringDecryptor.decrypt("", ""), adUnitId);
            o.put(StringDecryptor.decrypt("", ""), format);
            o.put(StringDecryptor.decrypt("", ""), network);
            o.put(StringDecryptor.decrypt("", ""), revenue);
            trackNamedEvent(StringDecryptor.decrypt("", ""), o);
        } catch (Exception ignored) {}
    }

    /**
     * Sends only when AppEnvironment.isSameSession() is true. The currency is a fixed string
     * rather than taken from info.
     */
    private void trackAdRevenue(AdInfo info) {
        if (!AppEnvironment.isSameSession()) return;
        try {
            AdjustAdRevenue revenue = new AdjustAdRevenue(StringDecryptor.decrypt("", ""));
            revenue.setRevenue(info.getRevenue(), StringDecryptor.decrypt("", ""));
            revenue.setAdRevenueNetwork(info.getNetwork());
            revenue.setAdRevenueUnit(info.getAdUnitId());
            revenue.setAdRevenuePlacement(info.getAdPlacement());
            Adjust.trackAdRevenue(revenue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logFlags(String key, boolean a, boolean b, boolean c) {
        try {
            JSONObject d = new JSONObject();
            d.put(StringDecryptor.decrypt("", ""), key);
            StringBuilder sb = new StringBuilder();
            // Each true flag appends a label followed by a separator. With a and c true, the
            // string is label a, separator, label c, separator before trimming. With all flags
            // false, the value is an empty string.
            if (a) sb.append(StringDecryptor.decrypt("", "")).append(StringDecryptor.decrypt("", ""));
            if (b) sb.append(StringDecryptor.decrypt("", "")).append(StringDecryptor.decrypt("", ""));
            if (c) sb.append(StringDecryptor.decrypt("", "")).append(StringDecryptor.decrypt("", ""));
            // Drop the trailing separator
            if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
            d.put(StringDecryptor.decrypt("", ""), sb.toString());
            trackNamedEvent(StringDecryptor.decrypt("", ""), d);
        } catch (Exception ignored) {}
    }

    /**
     * elapsed is divided by 1000.0 before storing, so 2500 becomes 2.5. The JsonUtils helpers are
     * used here instead of direct put calls.
     */
    public void logTimings(String label, long first, long second, long elapsed) {
        try {
            JSONObject o = new JSONObject();
            JsonUtils.putString(o, StringDecryptor.decrypt("", ""), label);
            JsonUtils.putLong(o, StringDecryptor.decrypt("", ""), first);
            JsonUtils.putLong(o, StringDecryptor.decrypt("", ""), second);
            JsonUtils.putDouble(o, StringDecryptor.decrypt("", ""), elapsed / 1000.0D);

            Bundle mem = DeviceInfo.getMemoryInfo();
            // The memory fields are added only when DeviceInfo returns a Bundle. Otherwise the
            // event goes out with just the label and the three timings.
            if (mem != null) {
                JsonUtils.putLong(o, StringDecryptor.decrypt("", ""), mem.getLong(StringDecryptor.decrypt("", "")));
                JsonUtils.putLong(o, StringDecryptor.decrypt("", ""), mem.getLong(StringDecryptor.decrypt("", "")));
                JsonUtils.putBoolean(o, StringDecryptor.decrypt("", ""), mem.getBoolean(StringDecryptor.decrypt("", "")));
            }
            trackNamedEvent(StringDecryptor.decrypt("", ""), o);
        } catch (Exception ignored) {}
    }

    public void logSessionState(boolean start) {
        try {
            JSONObject o = new JSONObject();
            // The status defaults to one fixed value, and start replaces it with another.
            String status = StringDecryptor.decrypt("", "");
            if (start) {
                status = StringDecryptor.decrypt("", "");
                // A duration is added only when the cached flag is true and a start time above 0
                // is stored. For example, stored 1000 and now 4000 gives 3000.
                if (SessionTracker.resolveCachedFlag()) {
                    long startTime = Prefs.getLong(StringDecryptor.decrypt("", ""), 0L);
                    if (startTime > 0L) {
                        long duration = System.currentTimeMillis() - startTime;
                        o.put(StringDecryptor.decrypt("", ""), duration);
                        o.put(StringDecryptor.decrypt("", ""), true);
                    }
                }
            }
            o.put(StringDecryptor.decrypt("", ""), status);
            trackNamedEvent(StringDecryptor.decrypt("", ""), o);
        } catch (Exception ignored) {}
    }

    /**
     * Reads the identifier outside the try block and returns when it is null or empty.
     */
    public void reportIdentifierOnChange() {
        String id = AppUtils.readDecryptedFile();
        if (TextUtils.isEmpty(id)) return;

        // Skip when the stored hash shows this value was already reported
        int last = Prefs.getInt(StringDecryptor.decrypt("", ""), -1);
        // -1 means no hash has been stored yet. An id whose hashCode equals the stored value is
        // not sent again.
        if (last != -1 && last == id.hashCode()) return;

        try {
            JSONObject o = new JSONObject();
            o.put(StringDecryptor.decrypt("", ""), id);
            o.put(StringDecryptor.decrypt("", ""), AppUtils.hashToHex(id));
            o.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            o.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            // The hash is stored only after sending and deleting the file. If deletion throws, no
            // hash is saved and a later call sends the id again. trackNamedEvent catches its own
            // errors, so a failed send still leads to the delete and the stored hash.
            getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), o);
            AppUtils.deleteStoredFile();
            Prefs.putInt(StringDecryptor.decrypt("", ""), id.hashCode());
        } catch (Exception ignored) {}
    }

    /**
     * Sends the full stack trace text together with its hex hash. A trace that converts to an
     * empty string sends nothing.
     */
    public void logException(Exception e) {
        String trace = AppUtils.stackTraceToString(e);
        if (TextUtils.isEmpty(trace)) return;

        try {
            JSONObject o = new JSONObject();
            o.put(StringDecryptor.decrypt("", ""), trace);
            o.put(StringDecryptor.decrypt("", ""), AppUtils.hashToHex(trace));
            o.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            o.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), o);
        } catch (Exception ignored) {}
    }
}
