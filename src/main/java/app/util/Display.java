/*
 * Static helpers for display and application facts, all resolving the Context through
 * AppContextHolder, which must already hold one. getScreenSize and getScreenDensity both read
 * DisplayMetrics from the window service.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.core.StringDecryptor;

public class Display {
    /**
     * Created at class load and bound to the main looper, so anything posted to it runs on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isDebuggable() {
        // Tests a single bit of the application flags; any other flags set alongside it do not
        // affect the result.
        return (AppContextHolder.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = ((WindowManager) AppContextHolder.getInstance().getContext().getSystemService(StringDecryptor.decrypt("", "")));
        if (manager == null) { // no window service under the hidden name: the resources' metrics
            dm = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
        } else {
            manager.getDefaultDisplay().getMetrics(dm);
        }
        // Index 0 is the width and index 1 the height, both in pixels.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static float getScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = ((WindowManager) AppContextHolder.getInstance().getContext().getSystemService(StringDecryptor.decrypt("", "")));
        // This method requires the window service to resolve, as it calls it directly.
        manager.getDefaultDisplay().getMetrics(dm);
        // density is the pixel-per-dp scale: at 2.0, a 100dp view spans 200 pixels.
        return dm.density;
    }
}
