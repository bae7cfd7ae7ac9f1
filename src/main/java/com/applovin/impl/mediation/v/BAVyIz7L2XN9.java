package com.applovin.impl.mediation.v;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

/**
 * A child of {@link WPCIdwejvRgq}: keeps the last point and the two areas the overlay passes on,
 * already shifted into the overlay's own space.
 */
public class BAVyIz7L2XN9 extends View {
    final PointF point = new PointF();
    final RectF frame = new RectF();
    final RectF exclusion = new RectF();

    public BAVyIz7L2XN9(Context context) {
        super(context);
    }

    public void TGIVZvPtbw(float x, float y) {
        point.set(x, y);
        invalidate();
    }

    public void Jfa7FVmYL1H(RectF rect) {
        frame.set(rect);
        invalidate();
    }

    public void LsYPZNKk(RectF rect) {
        exclusion.set(rect);
        invalidate();
    }
}
