/*
 * Checks how TouchOverlayLayout passes touches to its OverlayView child. Coordinates are shifted
 * by the overlay's margins before they reach the child, and while the overlay is blocked the child
 * gets nothing. The child's listener records the action and position of each event it sees.
 */
package com.applovin.impl.mediation.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchOverlayLayoutTest {
    @Test
    public void passesShiftedTouchesToChildrenUnlessBlocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchOverlayLayout overlay = new TouchOverlayLayout(activity);
        OverlayView child = new OverlayView(activity);
        overlay.addView(child);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 10;
        lp.topMargin = 20;
        activity.addContentView(overlay, lp);
        List<String> seen = new ArrayList<>();
        child.setOnTouchListener((v, e) -> seen.add(e.getActionMasked() + ":" + e.getX() + "," + e.getY()));

        // The DOWN at (15, 25) reaches the child as (5, 5) after subtracting the margins 10 and
        // 20, yet dispatch returns false.
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 25, 0)));
        // The overlay takes the POINTER_DOWN (returns true), and the child never sees it.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN, 15, 25, 0)));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 25, 0));
        overlay.setBlocked(true);
        // While blocked, this move does not reach the child.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
        overlay.setBlocked(false);
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
        // Of the six events, only the first DOWN and the last UP are recorded: (15−10, 25−20) =
        // (5, 5) and (30−10, 40−20) = (20, 20).
        assertEquals(List.of("0:5.0,5.0", "1:20.0,20.0"), seen);
    }
}
