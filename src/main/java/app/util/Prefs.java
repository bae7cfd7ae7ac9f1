package app.util;

import android.content.SharedPreferences;

import app.core.StringDecryptor;

public class Prefs {
    private static SharedPreferences prefs;

    public static void putInt(String key, int defaultValue) {
        getPrefs().edit().putInt(key, defaultValue).commit();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContextHolder.getInstance().getContext().getSharedPreferences(AppContextHolder.getInstance().getContext().getPackageName() + StringDecryptor.decrypt("", ""), 0);
        }
        return prefs;
    }
    public static void putFloat(String key, float defaultValue) {
        getPrefs().edit().putFloat(key, defaultValue).commit();
    }
    public static void putLong(String key, long defaultValue) {
        getPrefs().edit().putLong(key, defaultValue).commit();
    }
    public static void putString(String key, String defaultValue) {
        defaultValue = AppUtils.getSecureString(AppContextHolder.getInstance().getContext(), defaultValue, AppContextHolder.getInstance().getContext().getPackageName());
        getPrefs().edit().putString(key, defaultValue).commit();
    }
    public static void putBoolean(String key, boolean defaultValue) {
        getPrefs().edit().putBoolean(key, defaultValue).commit();
    }


    public static int getInt(String key, int defaultValue) {
        try {
            return getPrefs().getInt(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
    public static float getFloat(String key, float defaultValue) {
        try {
            return getPrefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
    public static long getLong(String key, long defaultValue) {
        try {
            return getPrefs().getLong(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
    public static String getString(String key, String defaultValue) {
        String value;
        try {
            value = getPrefs().getString(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            value = defaultValue;
        }
        value = AppUtils.getVerifiedSecureString(AppContextHolder.getInstance().getContext(), value, AppContextHolder.getInstance().getContext().getPackageName());
        return value;
    }
    public static Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            return getPrefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
}
