/*
 * Covers BasePopup through PlainPopup, a minimal subclass whose root frame wraps a single content
 * frame, and checks that the WebPopup constructor throws. The show-and-dismiss test counts
 * dismiss-listener calls. It shows that dismissImmediately and a click on the root each close the
 * popup once, while a click on the content does not.
 */
package com.xiaomi.gamecenter.wxwap.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The WeChat WAP payment's popups: the web popup stops at its hidden colour; the base popup shows and closes. */
@RunWith(RobolectricTestRunner.class)
public class BasePopupTest {

    /**
     * root is returned as the dismiss view and content as the container, which is why a click on
     * content keeps the popup open and a click on root closes it.
     */
    static class PlainPopup extends BasePopup {
        FrameLayout root;
        FrameLayout content;

        PlainPopup(Activity activity) {
            super(activity);
        }

        @Override
        public View createRootView() {
            root = new FrameLayout(activity);
            content = new FrameLayout(activity);
            root.addView(content);
            return root;
        }

        @Override
        public View getContainer() {
            return content;
        }

        @Override
        protected Animation createShowAnimation() {
            return null;
        }

        @Override
        protected View createDismissView() {
            return root;
        }
    }

    @Test
    public void webPopupStopsAtItsHiddenBackgroundColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The WebPopup constructor throws StringIndexOutOfBoundsException, so no popup is ever
        // built.
        assertThrows(StringIndexOutOfBoundsException.class, () -> new WebPopup(activity, "http://127.0.0.1/"));
    }

    @Test
    public void showsOnTheContentViewAndClosesRightAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlainPopup popup = new PlainPopup(activity);
        // A one-element array lets the lambda count calls, because a local int cannot be changed
        // from inside it.
        int[] dismissed = {0};
        popup.setDismissListener(() -> dismissed[0]++);

        popup.showAtAnchorId(android.R.id.content);
        assertTrue(popup.isShowing());
        // The popup closes synchronously: isShowing is false without idling the looper.
        popup.dismissImmediately();
        assertFalse(popup.isShowing());
        assertEquals(1, dismissed[0]);

        popup.showAtView(activity.findViewById(android.R.id.content));
        assertTrue(popup.isShowing());
        // A click on the container leaves the popup showing.
        popup.content.performClick();
        assertTrue(popup.isShowing());
        popup.root.performClick();
        // The dismiss started by the click on root completes only once the main looper runs its
        // queued work.
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        assertEquals(2, dismissed[0]);
    }
}
