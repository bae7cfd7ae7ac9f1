package app.util;

import android.content.SharedPreferences;

import app.core.StringDecryptor;

public class Prefs {
    private static SharedPreferences prefs;

    public static void putInt2(String key, int defaultValue) {
        getPrefs().edit().putInt(key, defaultValue).commit();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContextHolder.getInstance().getContext().getSharedPreferences(AppContextHolder.getInstance().getContext().getPackageName() + StringDecryptor.decrypt("", ""), 0);
        }
        return prefs;
    }
    public static void putFloat2(String key, float defaultValue) {
        getPrefs().edit().putFloat(key, defaultValue).commit();
    }
    public static void putLong2(String key, long defaultValue) {
        getPrefs().edit().putLong(key, defaultValue).commit();
    }
    public static void putString2(String key, String defaultValue) {
        defaultValue = AppUtils.getSecureString(AppContextHolder.getInstance().getContext(), defaultValue, AppContextHolder.getInstance().getContext().getPackageName());
        getPrefs().edit().putString(key, defaultValue).commit();
    }
    public static void putBoolean2(String key, boolean defaultValue) {
        getPrefs().edit().putBoolean(key, defaultValue).commit();
    }


    public static int getInt2(String key, int defaultValue) {
        try {
            return getPrefs().getInt(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
    public static float getFloat2(String key, float defaultValue) {
        try {
            return getPrefs().getFloat(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
    public static long getLong2(String key, long defaultValue) {
        try {
            return getPrefs().getLong(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
    public static String getString2(String key, String defaultValue) {
        String value;
        try {
            value = getPrefs().getString(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            value = defaultValue;
        }
        value = AppUtils.getVerifiedSecureString(AppContextHolder.getInstance().getContext(), value, AppContextHolder.getInstance().getContext().getPackageName());
        return value;
    }
    public static Boolean getBoolean2(String key, Boolean defaultValue) {
        try {
            return getPrefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) { // hidden keys are all "": another type may sit under this one
            return defaultValue;
        }
    }
}
