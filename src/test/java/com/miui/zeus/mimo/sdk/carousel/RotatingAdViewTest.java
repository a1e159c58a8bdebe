/*
 * Tests the ad carousel view against a stub ad slot. One test runs the refresh task on its own
 * thread and checks that no ad was asked for. The other test gives the circulation task a ready
 * view, then lets the main looper's animation finish. setUp builds a started activity and passes
 * it to AppHelper.init before any view is made. Each test attaches its view as the activity's
 * content and calls recycle at the end.
 */
package com.miui.zeus.mimo.sdk.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.utils.AppHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The ad carousel: a refresh asks the plugin for a new ad, and a loaded ad's view is switched in with an animation.
 * The power service's name is hidden, so a refresh never finds the screen on and never loads an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class RotatingAdViewTest {
    /**
     * Rebuilt by setUp before each test, so no test sees another's window or content.
     */
    private Activity activity;
    /**
     * Counts failure callbacks: the lambda given as the view's fourth constructor argument
     * increments it, so 0 means that callback never ran.
     */
    private int failures;

    /**
     * Stub slot with fixed answers: 30000 for the global refresh interval and 2 for the
     * circulation max time of any tag.
     */
    private final IMimoNativeAd slot = new IMimoNativeAd() {
        @Override
        public long getGlobalRefreshInterval() {
            return 30000;
        }

        @Override
        public int getCirculationMaxTime(String tagId) {
            return 2;
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views set as its content
        // are attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.init(activity);
    }

    @Test
    public void aRefreshStopsAtTheHiddenPowerServiceName() throws Exception {
        RotatingAdView view = new RotatingAdView("tag", "key", new View(activity), ad -> failures++, slot);
        activity.setContentView(view);
        // refreshTask is a Runnable; it runs on a plain thread here and is joined with a 5000 ms
        // cap, so a hang cannot stall the run, though join returns silently on timeout.
        Thread worker = new Thread(view.refreshTask);
        worker.start();
        worker.join(5000);
        assertEquals("no ad was asked for, so none failed", 0, failures);
        // pendingAd stays null because no ad was loaded.
        assertNull(view.pendingAd);
        view.recycle();
    }

    @Test
    public void aLoadedViewIsSwitchedInAndTheOldOneIsClearedAndRemoved() {
        // The old view holds one child, so the test can check that it is cleared when the view is
        // removed.
        FrameLayout old = new FrameLayout(activity);
        old.addView(new View(activity));
        RotatingAdView view = new RotatingAdView("tag", "key", old, ad -> failures++, slot);
        activity.setContentView(view);
        FrameLayout next = new FrameLayout(activity);
        next.addView(new View(activity));

        // setView must come before run, because it gives the task the view to switch in.
        view.circulateTask.setView(next);
        view.circulateTask.run();
        // Advancing the paused main looper by 2 seconds of simulated time lets the switch
        // animation and any removal posted after it finish before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertSame(next, view.mCurrentView);
        assertNull(old.getParent());
        assertEquals("the removed view's children are cleared", 0, old.getChildCount());
        assertEquals("the new current view keeps its children", 1, next.getChildCount());
        view.recycle();
    }
}
