package ads.bridge;

import android.app.Activity;

public class SdkBridge {
    public static void stopSdk() {
        OverlayManager.getInstance().reloadAll();
    }

    public static void startSdk(Activity activity) {
        OverlayManager.getInstance().attachTo(activity);
    }

    public static void logEvent(int code, String text, String extra) {
        OverlayManager.getInstance().initFromJson(code, text, extra);
    }

    public static void initSdk() {
        OverlayManager.getInstance().stop();
    }
}
