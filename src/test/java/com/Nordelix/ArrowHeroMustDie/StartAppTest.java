/*
 * Drives the launcher and a permission-gate screen under Robolectric: it starts MainActivity,
 * grants or refuses permissions, and watches what the gate, the SDK start-up and the delayed
 * dialog do on the main looper. Every grant uses HIDDEN_PERMISSION. startGranted restores the
 * test's uncaught-exception handler after each start. The asynchronous account request is awaited
 * by polling the MainActivity log tag while idling the main looper.
 */
package com.Nordelix.ArrowHeroMustDie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gs.mi.GsResult;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.base.os.info.NetworkDash;
import com.ss.sys.ces.CesConfig;
import com.ss.sys.ces.CesContext;
import com.zenberix.activity.ForceBaseActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start. {@link #startsTheLauncher} is the README's start command: it builds the launcher in its host through
 * create, start and resume and prints what it shows. The permission names are hidden: the decoders hand back "", so
 * granting "" opens the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * Kept in one constant so that grants and the rationale flag all name the same permission.
     */
    private static final String HIDDEN_PERMISSION = "";

    /**
     * A bare subclass of the gate that counts onPermissionSuccess calls, so a test can tell
     * whether the gate let the app through and how many times.
     */
    public static class GateActivity extends ForceBaseActivity {
        int successes;

        @Override
        public void onPermissionSuccess() {
            successes++;
        }
    }

    @Test
    public void startsTheLauncher() {
        // setup runs create, start, postCreate, resume and visible, so the permission request made
        // during start-up is already recorded on the shadow.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        System.out.println("Launcher: " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        // The printout copes with a missing request, but the assertion below does not and would
        // throw on a null request.
        System.out.println("Permissions asked for: " + (request == null ? 0 : request.requestedPermissions.length));
        print(activity.getWindow().getDecorView(), "  ");
        assertEquals(3, request.requestedPermissions.length);
    }

    @Test
    public void grantedPermissionsSetTheAppGoingOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the gate is built, so its check at start passes and no request is made; a
        // success count of exactly 1 shows the success hook ran once.
        Shadows.shadowOf(app).grantPermissions(HIDDEN_PERMISSION);
        GateActivity gate = Robolectric.buildActivity(GateActivity.class).setup().get();
        assertEquals(1, gate.successes);
        assertNull(Shadows.shadowOf(gate).getLastRequestedPermission());

        // The launcher's hook sets the SDKs going and starts the account request, whose hidden address fails; the
        // answer reaches the main thread.
        startGranted();
        // Polls for up to ten seconds. Each 20 ms pause lets the background request finish, and
        // idling the main looper then runs whatever it posted back, which is where the log line
        // appears.
        long deadline = System.currentTimeMillis() + 10000;
        while (!logged("account result " + GsResult.CODE_ERROR) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged("account result " + GsResult.CODE_ERROR));
    }

    // The start gives CES and MiLink the app: CES asks for its due report, whose request fails, and records an answer
    // in the app's prefs (its two hidden keys are both "", so the answer is what is left); MiLink reads the app's
    // network and the app's info.
    @Test
    public void theStartGivesCesAndMiLinkTheApp() {
        // Resets CES's static state so that a context or report time left by an earlier test
        // cannot decide whether the report is due.
        CesContext.context = null;
        CesConfig.lastReportTime = 0;
        MainActivity launcher = startGranted();
        // The single LibraryRequest entry is the failed report request, and the time still at 0
        // shows that a failed request does not count as a report.
        assertEquals(1, ShadowLog.getLogsForTag("LibraryRequest").size());
        assertEquals(0, CesConfig.lastReportTime);
        // Called by hand because the real request failed; it both stamps the report time and
        // writes the prefs.
        CesConfig.recordReport("answer");
        assertTrue(CesConfig.lastReportTime > 0);
        assertEquals("answer", launcher.getSharedPreferences("ces", Context.MODE_PRIVATE).getAll().get(""));

        assertSame(launcher.getApplication(), Global.getContext());
        assertTrue(NetworkDash.isAvailable());
        assertEquals(0, Global.getClientAppInfo().getAppId());
    }

    /**
     * Starts the launcher with its permissions granted. The crash handler that the start installs calls System.exit,
     * so the test's own handler is put back.
     */
    private static MainActivity startGranted() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HIDDEN_PERMISSION);
        // Captured before building because the launcher's start replaces the default handler; the
        // finally block puts it back even if setup throws.
        Thread.UncaughtExceptionHandler testHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            return Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(testHandler);
        }
    }

    @Test
    public void refusedPermissionsShowTheDialogWhoseButtonAsksAgain() {
        GateActivity gate = Robolectric.buildActivity(GateActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(gate);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // Three denials, one per requested name, matching the three names counted in
        // startsTheLauncher.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        gate.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, denied);

        // The dialog is posted with a delay: after 9 seconds of simulated time none exists and the
        // next second brings it, so the delay is more than 9 and at most 10 seconds.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.tv_msg));

        // With the rationale flag set for that name, the button's click makes a fresh request. A
        // different request object and a success count still at 0 show that it asked again and
        // granted nothing.
        Shadows.shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(HIDDEN_PERMISSION, true);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(!dialog.isShowing());
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(0, gate.successes);
    }

    @Test
    public void aScreenClosedBeforeItsDialogIsDueShowsNone() {
        ActivityController<GateActivity> controller = Robolectric.buildActivity(GateActivity.class).setup();
        ShadowActivity.PermissionsRequest first = Shadows.shadowOf(controller.get()).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        controller.get().onRequestPermissionsResult(first.requestCode, first.requestedPermissions, denied);
        // The screen is destroyed within the delay; idling the full 10 seconds afterwards shows
        // the posted dialog never appears.
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Matches whole messages under the MainActivity tag only, so the account result must be logged
     * with exactly this text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the view tree depth-first with two more spaces per level, quoting the text of any
     * TextView, which includes its subclasses such as buttons.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
