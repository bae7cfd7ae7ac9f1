package analytics.adjust;

import app.util.AppUtils;
import app.util.Display;
import app.util.Logger;
import app.util.Prefs;

import app.core.StringDecryptor;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustTracker2 {
    private static final String logTag = StringDecryptor.decrypt("", "");
    private static Map<String, String> eventMap = new HashMap<>();

    public static boolean trackRevenueEvent(String eventId, double amount, String currency, String orderId) {
        sendAdjustEvent(null, eventId, amount, currency, orderId);
        return true;
    }
    private static void sendAdjustEvent(String mappedName, String eventId, double amount, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventId);
        if (amount >= 0 && !TextUtils.isEmpty(currency)) {
            event.setRevenue(amount, currency);
        }
        if (!TextUtils.isEmpty(orderId)) {
            event.setOrderId(orderId);
        }
        Adjust.trackEvent(event);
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
        trackMappedEvent(mappedName, -1, null,null);
    }
    public static void trackEventWithRevenue(String mappedName, double amount, String currency) {
        trackMappedEvent(mappedName, amount, currency,null);
    }
    public static boolean trackMappedEvent(String mappedName, double amount, String currency, String orderId) {
        if (loadEventMap().containsKey(mappedName)) {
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
    private static Map<String, String> loadEventMap() {
        if (eventMap.isEmpty()) {
            String data = Prefs.getString(StringDecryptor.decrypt("", ""), "");
            if (!TextUtils.isEmpty(data)) {
                eventMap = AppUtils.parseJsonToMap(data);
                if (eventMap == null) {
                    eventMap = new HashMap<>();
                }
            }
        }
        return eventMap;
    }
    public static void saveEventMap(Map<String, String> inputMap) {
        if (inputMap == null) {
            inputMap = new HashMap<>();
        }
        eventMap = inputMap;
        Prefs.putString(StringDecryptor.decrypt("", ""), new JSONObject(inputMap).toString());
    }
}
