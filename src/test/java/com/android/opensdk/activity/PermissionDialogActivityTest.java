/*
 * Opens PermissionDialogActivity through its static starters, DownloadPermissionDialog.show and a
 * plain intent, and checks what each type does. The starters' screens close at once, the message
 * type's listeners reach the waiting download callback by its id, and type 2 asks for permissions
 * and finishes on the answer. A final test checks that PermissionManager does not treat an empty
 * result as a grant.
 */
package com.android.opensdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.permission.PermissionCallback;
import com.bd.sdk.opensdk.core.permission.PermissionManager;
import com.bd.sdk.opensdk.util.DownloadPermissionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * PermissionDialogActivity. Its extras are put under hidden keys: "" for all of them, so the static starters'
 * last extra overwrites the type and the screen closes at once; type 2 is driven by its type alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogActivityTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the next recorded start, checks that it targets this screen, and runs the screen
     * through setup with that intent.
     */
    private static PermissionDialogActivity startNext() {
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PermissionDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup().get();
    }

    // Types 3 (message) and 4 (permissions): the static starters; the type is lost under the hidden key
    @Test
    public void staticStartersOpenTheScreenWhichClosesAtTheHiddenType() {
        // The static starters take no context, so AppContextHolder's is set before they run.
        AppContextHolder.setContext(app());
        PermissionDialogActivity.startMessage("cb1", "title", "message");
        PermissionDialogActivity message = startNext();
        assertTrue(message.isFinishing());
        // The screen finished before any dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());

        PermissionDialogActivity.startPermissionRequest("cb2", new String[]{"android.permission.CAMERA"});
        PermissionDialogActivity request = startNext();
        assertTrue(request.isFinishing());
        // The request screen likewise closed without asking for any permission.
        assertNull(Shadows.shadowOf(request).getLastRequestedPermission());
    }

    // Type 3's answer: each button, and cancel, takes the download's callback out by its id and tells it, once
    @Test
    public void theMessageDialogsAnswerReachesTheWaitingCallbackOnce() {
        AppContextHolder.setContext(app());
        final List<String> heard = new ArrayList<>();
        DownloadPermissionDialog.PermissionCallback callback = new DownloadPermissionDialog.PermissionCallback() {
            @Override
            public void onPositive() {
                heard.add("positive");
            }

            @Override
            public void onNegative() {
                heard.add("negative");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
        // Three shows under different ids each leave a callback waiting. Only the first recorded
        // start is built into a screen; the ids, not the screen, choose the callback.
        DownloadPermissionDialog.show("yes", "title", "message", callback);
        DownloadPermissionDialog.show("no", "title", "message", callback);
        DownloadPermissionDialog.show("away", "title", "message", callback);
        PermissionDialogActivity screen = startNext();

        new PositiveClickListener(screen, "yes").onClick(null, 0);
        new NegativeClickListener(screen, "no").onClick(null, 0);
        new CancelListener(screen, "away").onCancel(null);
        // A second yes finds its callback already taken out, so no second positive is heard.
        new PositiveClickListener(screen, "yes").onClick(null, 0);
        assertEquals(Arrays.asList("positive", "negative", "cancel"), heard);
        assertTrue(screen.isFinishing());
    }

    // Type 2: asks for the three (hidden) phone permissions; the answer comes back through the framework's override
    @Test
    public void typeTwoAsksForThePhonePermissionsAndClosesOnTheAnswer() {
        // The type goes under the same empty key the screen reads, so this screen sees type 2.
        Intent intent = new Intent(app(), PermissionDialogActivity.class).putExtra("", 2);
        PermissionDialogActivity screen = Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[]{"", "", ""}, asked.requestedPermissions);
        assertFalse(screen.isFinishing());

        // Called through an Activity reference so the framework-level override runs, as the system
        // would call it; every result of 0 is PERMISSION_GRANTED.
        Activity framework = screen;
        framework.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        assertTrue(screen.isFinishing());
    }

    // A request that the system cancels comes back with no answers: nothing was granted
    @Test
    public void aCancelledRequestIsNotTakenAsGranted() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] granted = {false};
        PermissionManager.getInstance().request(screen, new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                granted[0] = true;
            }
        });
        // Empty permission and result arrays stand for a request the system cancelled; the
        // callback must not fire.
        PermissionManager.getInstance().handleResult(screen, new String[0], new int[0]);
        assertFalse(granted[0]);
    }
}
