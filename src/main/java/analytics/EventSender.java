package analytics;

import analytics.adjust.AdjustTracker;
import app.core.StringDecryptor;
import app.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSender {

    // Reads price, currency and product id from the JSON arguments and tracks a revenue event
    public void sendJsonEvent(String eventToken, String argsJson) {
        String productId = null;
        double price = -1;
        String currency = null;

        try {
            JSONObject jsonObject = new JSONObject(argsJson);
            price = jsonObject.optDouble(StringDecryptor.decrypt("", ""));
            currency = jsonObject.optString(StringDecryptor.decrypt("", ""));
        } catch (JSONException ignored) {}

        try {
            JSONObject jsonObjectProductId = new JSONObject(argsJson);
            productId = jsonObjectProductId.optString(StringDecryptor.decrypt("", ""));
        } catch (JSONException ignored) {}

        AdjustTracker.trackRevenueEvent(eventToken, price, currency, productId);
    }

    // Picks the event key by subscription type and dispatches the event with its value
    public void sendEventWithValue(boolean isSubscribe, double valueOfSubscriptionPackage, String orderId) {
        String eventKey;
        if (isSubscribe) {
            eventKey = StringDecryptor.decrypt("", ""); // Subscription event key
        } else {
            eventKey = StringDecryptor.decrypt("", ""); // Non-subscription event key
        }

        dispatchEvent(eventKey, valueOfSubscriptionPackage, orderId);
    }

    // Tracks every event, plus one-time extra events for high values and within the first week
    private void dispatchEvent(String eventKey, double value, String orderId) {

        try {AdjustTracker.trackMappedEvent(eventKey, value, StringDecryptor.decrypt("", ""), orderId);} 

        catch (Exception e) { e.printStackTrace(); }

        // For event value >= 9 - triggered only once
        if (value >= 9.0) {

            String has9Key = StringDecryptor.decrypt("", "");
            boolean has9Value = Prefs.getBoolean(has9Key, Boolean.FALSE);
            if (!has9Value) {
                try {
                    String testRevKey = StringDecryptor.decrypt("", "");
                    AdjustTracker.trackMappedEvent(testRevKey, value, StringDecryptor.decrypt("", ""), orderId);
                } catch (Exception e) { e.printStackTrace(); }

                Prefs.putBoolean(has9Key, true);
            }
        }

        // Within the first 168 hours: count events, and once two were counted send one extra event only once
        if (hoursSinceFirstRun() >= 0 && hoursSinceFirstRun() <= 168) {
            String eventCountKey = StringDecryptor.decrypt("", "");
            int eventCount = Prefs.getInt(eventCountKey, 0);
            if (eventCount >= 2) {
                String sentKey = StringDecryptor.decrypt("", "");
                if (!Prefs.getBoolean(sentKey, Boolean.FALSE)) {
                    try {
                        String entryCode = StringDecryptor.decrypt("", "");
                        AdjustTracker.trackMappedEvent(entryCode, value, StringDecryptor.decrypt("", ""), orderId);
                    } catch (Exception e) { e.printStackTrace(); }

                    Prefs.putBoolean(sentKey, true);
                }
            } else {
                Prefs.putInt(eventCountKey, eventCount + 1);
            }
        }
    }

    private int hoursSinceFirstRun() {
        String firstRunKey = StringDecryptor.decrypt("", "");
        long firstRun = Prefs.getLong(firstRunKey, 0);
        long currentTime = System.currentTimeMillis();
        final int hoursToMs = 60 * 60 * 1000;
      
        int currentTimeHours = (int)(currentTime / hoursToMs);
        int firstRunHours = (int)(firstRun / hoursToMs);
      
        if (firstRun == 0) {
          Prefs.putLong(firstRunKey, currentTime);
          return 0;
        } else {
          return currentTimeHours - firstRunHours;
        }
      }

}
