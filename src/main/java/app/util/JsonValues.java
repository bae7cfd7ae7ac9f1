package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonValues {

    public static int getIntOrDefault(JSONObject json, String name, int defaultValue) {
        try {
            if (json.has(name)) {
                return json.getInt(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static long getLongOrDefault(JSONObject json, String name, long defaultValue) {
        try {
            if (json.has(name)) {
                return json.getLong(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static double getDoubleOrDefault(JSONObject json, String name, double defaultValue) {
        try {
            if (json.has(name)) {
                return json.getDouble(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static boolean getBooleanOrDefault(JSONObject json, String name, boolean defaultValue) {
        try {
            if (json.has(name)) {
                return json.getBoolean(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static String getStringOrDefault(JSONObject json, String name, String defaultValue) {
        try {
            if (json.has(name)) {
                return json.getString(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static JSONArray getJsonArrayOrDefault(JSONObject json, String name, JSONArray defaultValue) {
        try {
            if (json.has(name)) {
                return json.getJSONArray(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static JSONObject getJsonObjectOrDefault(JSONObject json, String name, JSONObject defaultValue) {
        try {
            if (json.has(name)) {
                return json.getJSONObject(name);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }
}
