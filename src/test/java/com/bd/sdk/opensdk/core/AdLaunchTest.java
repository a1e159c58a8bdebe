/*
 * Checks AdLauncher.launchAd under Robolectric. Each test builds ad models with ad(), launches
 * them from the application context, and reads the started intents from the shadow application.
 * The click test checks which screen class interaction types 3 and 5 start, and that AdManager
 * then holds the launched model. The rules test covers refused launches, a deep link with a
 * fallback url, and the open type that routes to a downloader, whose calls FakeDownloader records
 * in order.
 */
package com.bd.sdk.opensdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.opensdk.activity.LandingPageActivity;
import com.android.opensdk.activity.WebAdActivity;
import com.bd.sdk.opensdk.TTAppDownloadListener;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.DeviceInfo;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * A click on an ad opens the web ad or landing page screen with the ad handed over, or its app through the
 * downloader. The deep link's intent action is hidden (""), so no app ever takes the deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLaunchTest {

    private Application app;
    private ShadowApplication shadowApp;

    /**
     * Runs before each test. AppContextHolder.init comes first so the launcher has a context. The
     * started-activity queue is then cleared, so getNextStartedActivity returns only intents from
     * the current test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        shadowApp = Shadows.shadowOf(app);
        shadowApp.clearNextStartedActivities();
    }

    /**
     * Every ad shares a fixed id and a loopback target url, and only the interaction type varies
     * per call. Callers change the target url or device info afterwards when a case needs it.
     */
    private static AdModel ad(int interactionType) {
        AdModel model = new AdModel();
        model.setAdId("42");
        model.setInteractionType(interactionType);
        model.setTargetUrl("http://127.0.0.1:9/landing");
        return model;
    }

    @Test
    public void clickOpensTheAdScreenWithTheAdHandedOver() {
        AdModel model = ad(3);
        assertTrue(AdLauncher.launchAd(app, model, 1, null, null, "feed", null));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(WebAdActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from an application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the launcher must set it here.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // assertSame rather than assertEquals: AdManager must hold the very instance that was
        // launched.
        assertSame(model, AdManager.getInstance().getAdModel());

        // Interaction type 5 goes to the landing page screen instead of the web ad screen.
        assertTrue(AdLauncher.launchAd(app, ad(5), 1, null, null, "feed", null));
        assertEquals(LandingPageActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchRulesPickTheTarget() {
        // nothing to open
        AdModel empty = ad(3);
        empty.setTargetUrl(null);
        assertFalse(AdLauncher.launchAd(app, empty, 1, null, null, "feed", null));
        // A -1 in the third argument is refused just as a missing target url is, and neither
        // refusal starts any activity.
        assertFalse(AdLauncher.launchAd(app, ad(3), -1, null, null, "feed", null));
        assertNull(shadowApp.getNextStartedActivity());

        // open type 1: the fallback url is opened when the deep link finds no app
        AdModel fallback = ad(3);
        // The DeviceInfo model carries the deep link, the vendor the fallback url, and the type
        // the open type (1).
        DeviceInfo link = new DeviceInfo();
        link.setModel("app://open/42");
        link.setVendor("http://127.0.0.1:9/fallback");
        link.setType(1);
        fallback.setDeviceInfo(link);
        assertTrue(AdLauncher.launchAd(app, fallback, 1, null, null, "feed", null));
        assertEquals(WebAdActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

        // open type 2: the downloader opens the app, else downloads it
        AdModel download = ad(4);
        DeviceInfo app2 = new DeviceInfo();
        app2.setType(2);
        download.setDeviceInfo(app2);
        // Passing a downloader lets the test see the order: tryOpenUri returns false, so the
        // launcher falls through to performDownload, and no activity is started.
        FakeDownloader downloader = new FakeDownloader();
        assertTrue(AdLauncher.launchAd(app, download, 1, null, null, "feed", downloader));
        assertEquals("[tryOpenUri, performDownload]", downloader.calls.toString());
        assertNull(shadowApp.getNextStartedActivity());
    }

    /**
     * Only tryOpenUri and performDownload do anything; each appends its name to calls, so the list
     * shows both which methods the launcher used and in what order.
     */
    static class FakeDownloader implements AppDownloader {
        final List<String> calls = new ArrayList<>();

        @Override public void init() { }
        @Override public void addEventListener(int index, EventListener listener) { }
        @Override public void setActivity(Activity activity) { }
        @Override public void setView(View view) { }
        @Override public void setDownloadListener(TTAppDownloadListener listener) { }
        @Override public void onResume() { }
        @Override public void onPause() { }
        @Override public void onDestroy() { }
        @Override public boolean isInstalled() { return false; }
        @Override public void download() { }
        @Override public void reset() { }
        @Override public void handleClick() { }
        @Override public boolean openInstalledApp() { return false; }

        @Override
        public boolean performDownload() {
            calls.add("performDownload");
            return true;
        }

        @Override
        public boolean tryOpenUri() {
            calls.add("tryOpenUri");
            // Returning false here is what sends the launcher on to performDownload.
            return false;
        }
    }
}
