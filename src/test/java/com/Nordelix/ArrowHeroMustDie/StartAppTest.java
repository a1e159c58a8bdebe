package com.Nordelix.ArrowHeroMustDie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The README's start command: builds the launcher in its host through create, start and resume and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void startsTheLauncher() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        System.out.println("Launcher: " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        System.out.println("Permissions asked for: " + (request == null ? "none" : request.requestedPermissions.length));
        print(activity.getWindow().getDecorView(), "  ");
        assertTrue(request != null);
    }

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
