package com.android.opensdk.transparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.downloadlib.event.DownloadGlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The transparent screens: PermissionActivity as the download code opens it, and OpenUrlActivity.
 * Their extras and the view action are hidden ("").
 */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivitiesTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ss installer.AppUtils opens a market url through launchWithUrl: the url overwrites the type under the hidden key
    @Test
    public void permissionActivityFromTheDownloadCodeClosesAtTheHiddenType() {
        DownloadGlobalState.setAppContext(app());
        PermissionActivity.launchWithUrl("market://details?id=a.b");
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    // OpenUrlActivity hands the url to a view intent whose action is hidden, then closes
    @Test
    public void openUrlActivityHandsTheUrlOnAndCloses() {
        Intent intent = new Intent(app(), OpenUrlActivity.class).putExtra(OpenUrlActivity.EXTRA_URL, "http://127.0.0.1:9/x");
        Activity screen = Robolectric.buildActivity(OpenUrlActivity.class, intent).setup().get();
        Intent view = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull(view);
        assertEquals("", view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:9/x"), view.getData());
        assertTrue(screen.isFinishing());
    }
}
