package app.config3;

import app.core.StringDecryptor;
import app.util.AppUtils;
import app.util.Logger;
import app.util.Prefs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's configuration as the game hands it over (a JSON object), kept in Prefs so that
 * it is there on the next start. Listeners hear of each new configuration, and of the stored
 * one when it is first loaded on coming to the foreground.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final List<ValueListener> listeners = new ArrayList<>();
    private JSONObject config = new JSONObject();
    private boolean loaded = false;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void addListener(ValueListener listener) {
        listeners.add(listener);
    }

    // Loads the stored configuration once; listeners hear of it when there is one.
    public void ensureLoaded() {
        if (loaded) {
            return;
        }
        String stored = Prefs.getString(StringDecryptor.decrypt("", ""), "");
        if (!TextUtils.isEmpty(stored)) {
            apply(stored, Prefs.getLong(StringDecryptor.decrypt("", ""), 0L));
        }
    }

    // Takes a new configuration from the game; malformed JSON leaves the current one as it is.
    public void update(String json) {
        long timestamp = System.currentTimeMillis();
        if (apply(json, timestamp)) {
            Prefs.putString(StringDecryptor.decrypt("", ""), json);
            Prefs.putLong(StringDecryptor.decrypt("", ""), timestamp);
        }
    }

    private boolean apply(String json, long timestamp) {
        try {
            config = new JSONObject(json);
        } catch (Exception e) {
            return false;
        }
        loaded = true;
        for (ValueListener listener : new ArrayList<>(listeners)) {
            try {
                listener.onValueChanged(timestamp, json);
            } catch (RuntimeException e) { // one listener's failure leaves the others and the caller alone
                Logger.error(StringDecryptor.decrypt("", ""), AppUtils.stackTraceToString(e));
            }
        }
        return true;
    }

    public String getString(String key) {
        return config.optString(key);
    }

    public String getAppId() {
        return getString(StringDecryptor.decrypt("", ""));
    }

    public String getToken() {
        return getString(StringDecryptor.decrypt("", ""));
    }

    public String getSessionId() {
        return getString(StringDecryptor.decrypt("", ""));
    }

    public String getDeviceId() {
        return getString(StringDecryptor.decrypt("", ""));
    }

    public List<String> getChannels() {
        List<String> channels = new ArrayList<>();
        JSONArray array = config.optJSONArray(StringDecryptor.decrypt("", ""));
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(array.optString(i));
        }
        return channels;
    }
}
