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
public class TouchOverlayLayout extends FrameLayout {

    private boolean blocked;
    private int activePointerId = -1;

    public TouchOverlayLayout(Context context) {
        super(context);
        this.blocked = false;
    }

    // Copies the event with its coordinates moved into this layout's margin-adjusted space.
    private MotionEvent shiftedCopy(MotionEvent event) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        float dx = event.getX() - lp.leftMargin;
        float dy = event.getY() - lp.topMargin;
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), dx, dy, event.getMetaState());
    }

    /**
     * Passes the given point to every {@link OverlayView} child.
     */
    public void setPoint(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OverlayView) {
                ((OverlayView) child).setPoint(x, y);
            }
        }
    }

    /**
     * Controls whether touches are passed on to the children.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Passes a copy of the rectangle, shifted by this layout's margins, to every
     * {@link OverlayView} child.
     */
    public void setFrame(RectF rect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OverlayView) {
                RectF mapped = new RectF(rect);
                if (rect != null) {
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    mapped.offset(-1.0f * lp.leftMargin, -1.0f * lp.topMargin);
                }
                ((OverlayView) child).setFrame(mapped);
            }
        }
    }

    /**
     * Passes a copy of the rectangle, shifted by this layout's margins, to every
     * {@link OverlayView} child.
     */
    public void setExclusion(RectF rect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OverlayView) {
                RectF mapped = new RectF(rect);
                if (rect != null) {
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    mapped.offset(-1.0f * lp.leftMargin, -1.0f * lp.topMargin);
                }
                ((OverlayView) child).setExclusion(mapped);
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
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                return false;
            case MotionEvent.ACTION_UP:
                if (event.getPointerId(actionIndex) == activePointerId) {
                    activePointerId = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1 || event.findPointerIndex(activePointerId) == -1) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return false;
        }

        MotionEvent moved = shiftedCopy(event);
        if (!blocked && !(moved.getX() < 0.0f) && !(moved.getY() < 0.0f)) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).dispatchTouchEvent(moved);
            }
        }
        moved.recycle();
        return false;
    }
}
