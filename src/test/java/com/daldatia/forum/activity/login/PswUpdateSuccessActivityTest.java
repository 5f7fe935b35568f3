/*
 * Checks that PswUpdateSuccessActivity finishes from its close area, from its confirm button, or
 * from a swipe off the left edge, and not from shorter or misplaced swipes. Every case starts a
 * fresh activity, because isFinishing stays true once set.
 */
package com.daldatia.forum.activity.login;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.daldatia.forum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PswUpdateSuccessActivityTest {

    private static PswUpdateSuccessActivity start() {
        return Robolectric.buildActivity(PswUpdateSuccessActivity.class).setup().get();
    }

    /**
     * Sends down, move and up at y 200 straight to dispatchTouchEvent, which is where BaseActivity
     * checks for the slide-back gesture, and reports whether the screen is finishing.
     */
    private static boolean swipe(PswUpdateSuccessActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 200, 0));
        return activity.isFinishing();
    }

    @Test
    public void closeConfirmAndSlideBackEachFinishTheScreen() {
        for (int id : new int[]{R.id.rl_finish, R.id.btn_confirm}) {
            PswUpdateSuccessActivity activity = start();
            assertFalse(activity.isFinishing());
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
        // Starting at x 150 is outside the 24dp edge strip, so the swipe is ignored. From x 5, a
        // 55 px move is under a third of the window width, while a 245 px move is over it and
        // finishes the screen.
        assertFalse(swipe(start(), 150, 300));
        assertFalse(swipe(start(), 5, 60));
        assertTrue(swipe(start(), 5, 250));
    }
}
