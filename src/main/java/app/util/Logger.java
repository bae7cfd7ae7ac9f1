/*
 * Thin switchable wrapper over android.util.Log: every method forwards only while the shared
 * static flag is on, and the flag starts off, so nothing is printed until setEnabled(true) runs.
 * Most overloads take the caller's tag; only the single-argument debug falls back to the class's
 * own tag.
 */
package app.util;

import android.util.Log;

import app.core.StringDecryptor;

public class Logger {
    private static final String tag = StringDecryptor.decrypt("", "");
    /**
     * Process-wide and shared by all callers, so one setEnabled call affects every log site.
     */
    private static boolean enabled = false;

    /**
     * The tag parameter shadows the static field, so the caller's tag is the one used.
     */
    public static void info(String tag, String message) {
        if (enabled)
        Log.i(tag, message);
    }
    public static void warn(String tag, String message) {
        if (enabled)
        Log.w(tag, message);
    }
    public static void error(String tag, String message) {
        if (enabled)
        Log.e(tag, message);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void verbose(String tag, String message) {
        if (enabled)
        Log.v(tag, message);
    }
    public static void debug(String tag, String message) {
        if (enabled)
        Log.d(tag, message);
    }
    public static void info(String tag, String message, Throwable ex) {
        if (enabled)
        Log.i(tag, message, ex);
    }
    public static void warn(String tag, String message, Throwable ex) {
        if (enabled)
        Log.w(tag, message, ex);
    }
    public static void error(String tag, String message, Throwable ex) {
        if (enabled)
        Log.e(tag, message, ex);
    }
    public static void verbose(String tag, String message, Throwable ex) {
        if (enabled)
        Log.v(tag, message, ex);
    }
    
    /**
     * The only method that uses the class's own tag field.
     */
    public static void debug(String message) {
        if (enabled)
        Log.d(tag, message);
    }
    public static void debug(String tag, String message, Throwable ex) {
        if (enabled)
        Log.d(tag, message, ex);
    }
    /**
     * Logs just the throwable, with no message text.
     */
    public static void warn(String tag, Throwable ex) {
        if (enabled)
        Log.w(tag, ex);
    }
}
