package com.miui.zeus.mimo.sdk.floating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The floating view: a move past the touch slop is taken from the children and drags the window. The window
 * service's name is hidden, so the drag stops at the missing window manager.
 */
@RunWith(RobolectricTestRunner.class)
public class DraggableViewTest {
    @Test
    public void aDragIsInterceptedAndStopsAtTheHiddenWindowService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraggableView view = new DraggableView(activity, new View(activity));
        view.setWindowParams(new WindowManager.LayoutParams());

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent nudge = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 101, 101, 0);
        MotionEvent move = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 300, 0);
        assertFalse(view.onInterceptTouchEvent(down));
        assertFalse("a move within the slop stays with the children", view.onInterceptTouchEvent(nudge));
        assertTrue(view.onInterceptTouchEvent(move));

        view.onTouchEvent(down);
        try {
            view.onTouchEvent(move);
            fail("the window manager is looked up by a hidden name");
        } catch (NullPointerException expected) {
        }
    }
}
