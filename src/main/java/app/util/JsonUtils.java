package app.util;

import org.json.JSONObject;

/**
 * A utility class for safely putting key-value pairs into a {@link JSONObject}.
 * All puts are wrapped in a try-catch block to prevent exceptions from being thrown
 * on invalid values (like NaN doubles), which makes the operations silent on failure.
 */
public class JsonUtils {

    /**
     * Safely puts a String value into a JSONObject.
     * @param json The JSONObject to modify.
     * @param key The key for the value.
     * @param value The String value to insert.
     */
    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // Fail silently.
        }
    }

    /**
     * Safely puts a boolean value into a JSONObject.
     * @param json The JSONObject to modify.
     * @param key The key for the value.
     * @param value The boolean value to insert.
     */
    public static void putBoolean(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // Fail silently.
        }
    }

    /**
     * Safely puts a long value into a JSONObject.
     * @param json The JSONObject to modify.
     * @param key The key for the value.
     * @param value The long value to insert.
     */
    public static void putLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // Fail silently.
        }
    }

    /**
     * Safely puts an integer value into a JSONObject.
     * @param json The JSONObject to modify.
     * @param key The key for the value.
     * @param value The integer value to insert.
     */
    public static void putInt(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // Fail silently.
        }
    }

    /**
     * Safely puts a double value into a JSONObject.
     * @param json The JSONObject to modify.
     * @param key The key for the value.
     * @param value The double value to insert.
     */
    public static void putDouble(JSONObject json, String key, double value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // Fail silently.
        }
    }

    /**
     * Safely puts any object into a JSONObject, performing a check for NaN Doubles.
     * @param json The JSONObject to modify.
     * @param key The key for the value.
     * @param value The Object to insert.
     */
    public static void putObject(JSONObject json, String key, Object value) {
        try {
            if (value instanceof Double && ((Double) value).isNaN()) {
                return;
            }

            json.put(key, value);
        } catch (Exception e) {
            // Fail silently.
        }
    }
}
