/*
 * Connects the Adjust SDK to the app's analytics. initialize sets global callback parameters,
 * sends a third-party-sharing record, attaches attribution and failure listeners to a config and
 * starts the SDK, then logs a startup event and asks for the current attribution and SDK version.
 * Attribution callbacks turn AdjustAttribution fields into JSON payloads for AnalyticsTracker and
 * keep some results and timings in Prefs. The static methods turn app event names into Adjust
 * event tokens through a map cached in eventMap and saved as JSON in Prefs; until saveEventMap
 * runs or Prefs already holds a map, trackMappedEvent finds no name.
 */
package analytics.adjust;

import app.util.AppContextHolder;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.Display;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.Prefs;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnSdkVersionReadListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import analytics.AnalyticsTracker;
import app.core.StringDecryptor;
import galvoRix.AppEnvironment;

/**
 * Instance methods handle SDK startup and its callbacks, while consent and event tracking are
 * static and need no instance.
 */
public class AdjustTracker {
    
    /**
     * A null or empty value returns without writing, so it cannot overwrite a value already stored
     * under that key.
     */
    private static void sendIfNotEmpty(String network) {
        if (!TextUtils.isEmpty(network)) {
            Prefs.putString(StringDecryptor.decrypt("", ""), network);
        }
    }
    /**
     * The adid comes back through the listener rather than as a return value, and it is written to
     * Prefs without the emptiness check that sendIfNotEmpty applies.
     */
    private void fetchAdid() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                Prefs.putString(StringDecryptor.decrypt("", ""), adid);
            }
        });
    }
    private void fetchSdkVersion() {
        Adjust.getSdkVersion(new OnSdkVersionReadListener() {
            @Override
            public void onSdkVersionRead(String sdkVersion) {
                // Any JSONException or tracker exception is caught here, so a failure ends only
                // this SDK-version report.
                try {
                    JSONObject sdkPayload = new JSONObject();
                    sdkPayload.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                    sdkPayload.put(StringDecryptor.decrypt("", ""), sdkVersion);
                    AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), sdkPayload);
                } catch (Exception ignored) {
                }
            }
        });
    }
    
    /**
     * The token must be non-empty. The listeners have to be attached to config before initSdk
     * receives it, which is why both setters run first.
     */
    public void initialize(String appToken) {
        // A null or empty token returns at once, so the SDK is not started and no startup or
        // attribution reporting happens.
        if (TextUtils.isEmpty(appToken)) return;
        Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), AppEnvironment.getHostKey());
        Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        Adjust.addGlobalCallbackParameter(StringDecryptor.decrypt("", ""), DeviceInfo.getSecureString());
        
        applyThirdPartySharing();
        
        // One flag decides both the environment value and verbose SDK logging.
        boolean isDebug = Display.isDebuggable();
        // Both decrypt arguments switch on the same flag, so a debuggable build gets one
        // environment value and any other build gets the other.
        String environment = StringDecryptor.decrypt(
                isDebug ? "" : "", 
                isDebug ? "" : ""
        );
        AdjustConfig config = new AdjustConfig(AppContextHolder.getInstance().getContext(), appToken, environment);
        // Lets the SDK keep sending while the app is in the background.
        config.enableSendingInBackground();
        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        setAttributionListener(config);
        setFailureListeners(config);
        Adjust.initSdk(config);
        // trackStartup reports at once, while fetchAttribution and fetchSdkVersion report later,
        // through their listeners.
        trackStartup();
        fetchAttribution();
        fetchSdkVersion();
    }
    
    /**
     * Logs a fixed key/value pair on each initialize call that passes the token check.
     */
    private void trackStartup() {
        AnalyticsTracker.getInstance().logKeyValueEvent(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
        );
    }
    private void setAttributionListener(AdjustConfig config) {
        if (config == null) return;
        
        // Taken when the listener is attached, just before initSdk, so each attribution change
        // measures the time since startup. For example, attached at 1000 ms and called at 4500 ms
        // gives a firstLaunchDelay of 3500.
        final long sdkInitTime = System.currentTimeMillis();
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attr) {
                // A null attribution is ignored. Any exception after this point lands in the outer
                // catch and silently ends the callback.
                if (attr == null) return;
                try {
                    JSONObject attrPayload = new JSONObject();
                    // Each field goes in under its own decrypted key; how a null field is written
                    // depends on JsonUtils.
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.trackerName);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.trackerToken);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.adgroup);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.network);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.campaign);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.clickLabel);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.creative);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.costType);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.costCurrency);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.fbInstallReferrer);
                    JsonUtils.putDouble(attrPayload, StringDecryptor.decrypt("", ""), attr.costAmount);
                    
                    long firstLaunchDelay = System.currentTimeMillis() - sdkInitTime;
                    // Only a positive delay is stored. A delay of 0, from the same millisecond or
                    // a clock moved back, keeps the earlier Prefs value but is still sent in the
                    // payload below.
                    if (firstLaunchDelay > 0L) Prefs.putLong(StringDecryptor.decrypt("", ""), firstLaunchDelay);
                    JSONObject firstLaunchPayload = new JSONObject();
                    JsonUtils.putLong(firstLaunchPayload, StringDecryptor.decrypt("", ""), firstLaunchDelay);
                    // Nests the full attribution object inside the timing payload.
                    JsonUtils.putObject(firstLaunchPayload, StringDecryptor.decrypt("", ""), attrPayload);
                    AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), firstLaunchPayload);
                    
                    // The inner try means a failure in this filtered event does not skip the
                    // stored-string and network steps below.
                    try {
                        // JSONObject(JSONObject, String[]) copies only the listed names that exist
                        // in attrPayload and skips the others.
                        JSONObject filteredPayload = new JSONObject(attrPayload, new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")});
                        JsonUtils.putLong(filteredPayload, StringDecryptor.decrypt("", ""), firstLaunchDelay);
                        AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), filteredPayload);
                    } catch (Exception ignored) {
                    }
                    
                    // If a stored string is present, it is logged once and then cleared by writing
                    // an empty string, so later attribution changes do not log it again.
                    String storedAdid = Prefs.getString(StringDecryptor.decrypt("", ""), "");
                    if (!TextUtils.isEmpty(storedAdid)) {
                        AnalyticsTracker.getInstance().logKeyValues(StringDecryptor.decrypt("", ""), storedAdid);
                        Prefs.putString(StringDecryptor.decrypt("", ""), "");
                    }
                    
                    // This second filtered copy is outside the inner try, so a failure here skips
                    // sendIfNotEmpty and fetchAdid.
                    JSONObject cleanPayload = new JSONObject(attrPayload, new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")});
                    // toString on a JSONObject gives at least "{}", so the emptiness check passes
                    // and the value is always stored.
                    sendIfNotEmpty(cleanPayload.toString());
                    // The adid is requested only after an attribution change has been handled
                    // without an exception.
                    fetchAdid();
                } catch (Exception ignored) {
                }
            }
        });
    }
    /**
     * Public and static, so it can be called outside initialize. The sharing object is built with
     * null for its on/off flag, and only granular options are added to it.
     */
    public static void applyThirdPartySharing() {
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        // A missing entry reads as -1. A stored 1 or 0 is sent as "1" or "0", while -1 or any
        // other number leaves the consent option out. The two options after it are always added.
        int consentValue = Prefs.getInt(StringDecryptor.decrypt("", ""), -1);
        if (consentValue == 1 || consentValue == 0) {
            sharing.addGranularOption(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), String.valueOf(consentValue));
        }
        sharing.addGranularOption(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        sharing.addGranularOption(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        Adjust.trackThirdPartySharing(sharing);
    }
    private void setFailureListeners(AdjustConfig config) {
        if (config == null) return;
        
        // A session failure has no event token or callback id, so two nulls take those slots and
        // keep the argument order that logDetailedEvent shares with the event-failure listener.
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onSessionTrackingFailed(AdjustSessionFailure failure) {
                if (failure != null) {
                    AnalyticsTracker.getInstance().logDetailedEvent(
                            StringDecryptor.decrypt("", ""),
                            failure.willRetry,
                            failure.adid,
                            failure.message,
                            failure.timestamp,
                            null,  
                            null,  
                            failure.jsonResponse
                    );
                }
            }
        });
        
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure failure) {
                if (failure != null) {
                    AnalyticsTracker.getInstance().logDetailedEvent(
                            StringDecryptor.decrypt("", ""),
                            failure.willRetry,
                            failure.adid,
                            failure.message,
                            failure.timestamp,
                            failure.eventToken,
                            failure.callbackId,
                            failure.jsonResponse
                    );
                }
            }
        });
    }
    /**
     * Reports only when the attribution is non-null, its network is non-empty and Prefs holds a
     * positive long under the decrypted key; otherwise the callback returns without sending
     * anything.
     */
    private void fetchAttribution() {
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attr) {
                try {
                    long firstOpenTs = Prefs.getLong(StringDecryptor.decrypt("", ""), 0L);
                    if (attr == null || TextUtils.isEmpty(attr.network) || firstOpenTs <= 0L) {
                        return;
                    }
                    JSONObject attrPayload = new JSONObject();
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.network);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.trackerToken);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.trackerName);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.adgroup);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.clickLabel);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.campaign);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.creative);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.costType);
                    JsonUtils.putDouble(attrPayload, StringDecryptor.decrypt("", ""), attr.costAmount);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.fbInstallReferrer);
                    JsonUtils.putString(attrPayload, StringDecryptor.decrypt("", ""), attr.costCurrency);
                    
                    JSONObject fullPayload = new JSONObject();
                    // The attribution is nested and sent together with the stored long.
                    JsonUtils.putObject(fullPayload, StringDecryptor.decrypt("", ""), attrPayload);
                    JsonUtils.putLong(fullPayload, StringDecryptor.decrypt("", ""), firstOpenTs);
                    AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), fullPayload);
                    
                    // This copy has no inner try, so a failure here drops only this filtered
                    // event, because the full one was already sent above.
                    JSONObject filteredPayload = new JSONObject(attrPayload, new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")});
                    JsonUtils.putLong(filteredPayload, StringDecryptor.decrypt("", ""), firstOpenTs);
                    AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), filteredPayload);
                } catch (Exception ignored) {
                }
            }
        });
    }

    private static final String logTag = StringDecryptor.decrypt("", "");
    /**
     * An empty map means "not loaded yet", so loadEventMap keeps rereading Prefs on every call for
     * as long as the map stays empty.
     */
    private static Map<String, String> eventMap = new HashMap<>();

    /**
     * Takes an Adjust event token directly and skips the name map. It always returns true, and the
     * debug log shows the mapped name as null.
     */
    public static boolean trackRevenueEvent(String eventId, double amount, String currency, String orderId) {
        sendAdjustEvent(null, eventId, amount, currency, orderId);
        return true;
    }
    private static void sendAdjustEvent(String mappedName, String eventId, double amount, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventId);
        // Revenue is set only when amount is at least 0 and currency is non-empty. The -1 passed
        // by trackEvent therefore sends no revenue, while 0.0 with a currency sends zero revenue.
        if (amount >= 0 && !TextUtils.isEmpty(currency)) {
            event.setRevenue(amount, currency);
        }
        // An empty or null order id is left unset.
        if (!TextUtils.isEmpty(orderId)) {
            event.setOrderId(orderId);
        }
        Adjust.trackEvent(event);
        // Debug logging runs only in debuggable builds, and string concatenation prints null
        // fields as "null".
        if (Display.isDebuggable()) {
            Logger.debug(logTag,
                    StringDecryptor.decrypt("", "") + mappedName +
                    StringDecryptor.decrypt("", "") + eventId +
                    StringDecryptor.decrypt("", "") + amount +
                    StringDecryptor.decrypt("", "") + currency +
                    StringDecryptor.decrypt("", "") + orderId);
        }
    }
    public static void trackEvent(String mappedName) {
        // A -1 amount and a null currency keep sendAdjustEvent from setting any revenue.
        trackMappedEvent(mappedName, -1, null,null);
    }
    /**
     * No order id is passed, so the event carries revenue but no order id.
     */
    public static void trackEventWithRevenue(String mappedName, double amount, String currency) {
        trackMappedEvent(mappedName, amount, currency,null);
    }
    /**
     * Returns true after sending when the name is in the map. An unknown name is only logged and
     * returns false, and no event is sent.
     */
    public static boolean trackMappedEvent(String mappedName, double amount, String currency, String orderId) {
        if (loadEventMap().containsKey(mappedName)) {
            // The second loadEventMap call returns the same cached map, unless the map is still
            // empty.
            String eventId = loadEventMap().get(mappedName);
            sendAdjustEvent(mappedName, eventId, amount, currency, orderId);
            return true;
        }
        else {
            Logger.debug(logTag,
                    StringDecryptor.decrypt("", "") +
                            mappedName +
                            StringDecryptor.decrypt("", ""));
            return false;
        }
    }
    /**
     * Loads lazily from Prefs. If the stored JSON is empty or parseJsonToMap returns null, the map
     * stays empty and loading is tried again on the next call.
     */
    private static Map<String, String> loadEventMap() {
        if (eventMap.isEmpty()) {
            String data = Prefs.getString(StringDecryptor.decrypt("", ""), "");
            if (!TextUtils.isEmpty(data)) {
                eventMap = AppUtils.parseJsonToMap(data);
                // Keeps eventMap non-null, because the callers call containsKey and get on it
                // without a check.
                if (eventMap == null) {
                    eventMap = new HashMap<>();
                }
            }
        }
        return eventMap;
    }
    /**
     * A null input becomes an empty map. The caller's map instance itself becomes the cache, so
     * changes the caller makes to it afterward show in lookups but not in the JSON saved to Prefs.
     */
    public static void saveEventMap(Map<String, String> inputMap) {
        if (inputMap == null) {
            inputMap = new HashMap<>();
        }
        eventMap = inputMap;
        Prefs.putString(StringDecryptor.decrypt("", ""), new JSONObject(inputMap).toString());
    }
}
