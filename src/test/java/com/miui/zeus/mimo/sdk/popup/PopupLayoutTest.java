/*
 * Drives one show-and-cancel cycle of the popup container. It records the listener's callbacks in
 * order, and checks that cancel both dismisses the window and empties the container.
 */
package com.miui.zeus.mimo.sdk.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The popup container: it shows its content in a PopupWindow and tells its listener when it is shown and dismissed.
 * The reflective window-type setter's name is hidden, so that step is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupLayoutTest {
    @Test
    public void showsItsContentAndReportsShowAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both callbacks append to this list, so the final assert checks that each one fired and
        // that they fired in order.
        List<String> events = new ArrayList<>();
        // setContent returns the popup itself, which allows the chained call.
        PopupLayout popup = new PopupLayout(activity).setContent(new TextView(activity));
        popup.setListener(new PopupLayout.LifecycleListener() {
            @Override
            public void onShow(PopupLayout p) {
                events.add("show");
            }

            @Override
            public void onDismiss(PopupLayout p) {
                events.add("dismiss");
            }
        });

        // The activity's decor view is the anchor, and Gravity.CENTER with offsets 0, 0 places the
        // popup in the middle of it.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // idle() runs any work posted to the paused main looper before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());

        popup.cancel();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // After cancel the container has no children, so its content is detached as well as
        // hidden.
        assertEquals(0, popup.getChildCount());
        assertEquals(List.of("show", "dismiss"), events);
    }
}
