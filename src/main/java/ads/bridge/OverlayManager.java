package ads.bridge;

import android.app.Activity;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.v.OverlayView;
import com.applovin.impl.mediation.v.TouchOverlayLayout;

import org.json.JSONArray;

/**
 * Keeps one touch-passing overlay over the game's activity and hands it what the game reports:
 * by code, 0 a point [x, y], 1 the frame [left, top, right, bottom], 2 the excluded area
 * [left, top, right, bottom], 3 whether touches are blocked ("true" or "false").
 */
public class OverlayManager {
    private static final OverlayManager instance = new OverlayManager();
    private TouchOverlayLayout overlay;

    private OverlayManager() {
    }

    public static OverlayManager getInstance() {
        return instance;
    }

    public void attachTo(Activity activity) {
        stop();
        overlay = new TouchOverlayLayout(activity);
        overlay.addView(new OverlayView(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.addContentView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void reloadAll() {
        if (overlay != null) {
            if (overlay.getParent() == null) { // taken off by stop(): back over its activity
                ((Activity) overlay.getContext()).addContentView(overlay, overlay.getLayoutParams());
            }
            overlay.requestLayout();
            overlay.invalidate();
        }
    }

    public void stop() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public void update(int code, String json, String extra) {
        if (overlay == null) {
            return;
        }
        if (code == 3) {
            overlay.setBlocked(Boolean.parseBoolean(extra));
            return;
        }
        try {
            JSONArray values = new JSONArray(json);
            if (code == 0) {
                overlay.setPoint((float) values.getDouble(0), (float) values.getDouble(1));
            } else if (code == 1 || code == 2) {
                RectF rect = new RectF((float) values.getDouble(0), (float) values.getDouble(1),
                        (float) values.getDouble(2), (float) values.getDouble(3));
                if (code == 1) {
                    overlay.setFrame(rect);
                } else {
                    overlay.setExclusion(rect);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
