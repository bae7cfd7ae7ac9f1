package com.applovin.impl.mediation.v;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * A child of {@link TouchOverlayLayout}: keeps the last point and the two areas the overlay passes on,
 * already shifted into the overlay's own space.
 */
public class OverlayView extends View {
    final PointF point = new PointF();
    final RectF frame = new RectF();
    final RectF exclusion = new RectF();

    public OverlayView(Context context) {
        super(context);
    }

    public void setPoint(float x, float y) {
        point.set(x, y);
        invalidate();
    }

    public void setFrame(RectF rect) {
        frame.set(rect);
        invalidate();
    }

    public void setExclusion(RectF rect) {
        exclusion.set(rect);
        invalidate();
    }
}
