/*
 * Builds an AppWeexActivity, idles the main looper, then sends two drags that start 5 px from the
 * left edge at y 100: one ending at x 40 must leave the screen open, and one ending at x 260 must
 * make it finish.
 */
package com.next.pay.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Swipe back: a drag from the left edge closes a page screen; a short one does not. */
@RunWith(RobolectricTestRunner.class)
public class AppWeexActivityTest {
    /**
     * Down at x 5, a first move to x 30, then a move and the release at toX, 10 ms apart and
     * sharing one down time t, so they form a single gesture.
     */
    private static void drag(AppWeexActivity activity, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 30, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void edgeSwipeClosesScreen() {
        AppWeexActivity activity = Robolectric.buildActivity(AppWeexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity, 40);
        assertFalse(activity.isFinishing());
        drag(activity, 260);
        assertTrue(activity.isFinishing());
    }
}
