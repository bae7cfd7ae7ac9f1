package com.applovin.impl.mediation.v;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that passes touch events, shifted by its own margins, on to its children
 * and never consumes them itself except for secondary pointer-down events.
 */
public class WPCIdwejvRgq extends FrameLayout {

    private boolean MRKLZ;
    private int GL6kp1UZ = -1;

    public WPCIdwejvRgq(Context context) {
        super(context);
        this.MRKLZ = false;
    }

    // Copies the event with its coordinates moved into this layout's margin-adjusted space.
    private MotionEvent DJ1PX5E6LoGw8(MotionEvent event) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        float dx = event.getX() - (float) lp.leftMargin;
        float dy = event.getY() - (float) lp.topMargin;
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), dx, dy, event.getMetaState());
    }

    /**
     * Passes the given point to every {@link BAVyIz7L2XN9} child.
     */
    public void BvYZynmKW(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BAVyIz7L2XN9) {
                ((BAVyIz7L2XN9) child).TGIVZvPtbw(x, y);
            }
        }
    }

    /**
     * Controls whether touches are passed on to the children.
     */
    public void DpfFlD6a(boolean blocked) {
        this.MRKLZ = blocked;
    }

    /**
     * Passes a copy of the rectangle, shifted by this layout's margins, to every
     * {@link BAVyIz7L2XN9} child.
     */
    public void Jfa7FVmYL1H(RectF rect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BAVyIz7L2XN9) {
                RectF mapped = new RectF(rect);
                if (rect != null) {
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    mapped.offset(-1.0f * lp.leftMargin, -1.0f * lp.topMargin);
                }
                ((BAVyIz7L2XN9) child).Jfa7FVmYL1H(mapped);
            }
        }
    }

    /**
     * Passes a copy of the rectangle, shifted by this layout's margins, to every
     * {@link BAVyIz7L2XN9} child.
     */
    public void LsYPZNKk(RectF rect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BAVyIz7L2XN9) {
                RectF mapped = new RectF(rect);
                if (rect != null) {
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    mapped.offset(-1.0f * lp.leftMargin, -1.0f * lp.topMargin);
                }
                ((BAVyIz7L2XN9) child).LsYPZNKk(mapped);
            }
        }
    }

    /**
     * Tracks the first pointer and forwards the shifted event to all children.
     * Returns {@code false} except for secondary pointer-down events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                GL6kp1UZ = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                GL6kp1UZ = -1;
                return false;
            case MotionEvent.ACTION_UP:
                if (event.getPointerId(actionIndex) == GL6kp1UZ) {
                    GL6kp1UZ = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (GL6kp1UZ == -1 || event.findPointerIndex(GL6kp1UZ) == -1) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return false;
        }

        MotionEvent moved = DJ1PX5E6LoGw8(event);
        if (!MRKLZ && !(moved.getX() < 0.0f) && !(moved.getY() < 0.0f)) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).dispatchTouchEvent(moved);
            }
        }
        moved.recycle();
        return false;
    }
}
