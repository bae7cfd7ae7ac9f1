/*
 * Static pass-throughs to the OverlayManager singleton, so callers can reload, attach, update or
 * stop the overlay without holding the manager.
 */
package ads.bridge;

import android.app.Activity;

public class SdkBridge {
    public static void reloadOverlay() {
        OverlayManager.getInstance().reloadAll();
    }

    public static void attachOverlay(Activity activity) {
        OverlayManager.getInstance().attachTo(activity);
    }

    public static void updateOverlay(int code, String text, String extra) {
        OverlayManager.getInstance().update(code, text, extra);
    }

    public static void removeOverlay() {
        OverlayManager.getInstance().stop();
    }
}
