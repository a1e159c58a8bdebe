/*
 * Starts each ad screen the way the SDK does, through AdLauncher, the reward ad's show call, or a
 * model handed over by AdManager. Each start checks which activity the intent names and that
 * creating it stops at the layout lookup. Other tests set a full-screen video screen's fields by
 * hand, without create, to drive its progress callback and close listener. They also check that
 * LandingPageActivity saves its state when values are missing, and feed WebView errors to a
 * recording page monitor. AdManager and PrefsStore are shared singletons, so tests reset them
 * before relying on them.
 */
package com.android.opensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bd.sdk.opensdk.TTFullScreenVideoAd;
import com.bd.sdk.opensdk.core.AdLauncher;
import com.bd.sdk.opensdk.core.AdManager;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.PrefsStore;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.ExtraConfig;
import com.bd.sdk.opensdk.core.video.ads.RewardVideoAdImpl;
import com.bd.sdk.opensdk.event.WebPageMonitor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad screens, started the way the SDK starts them. Their layouts are looked up by hidden names: "" gives the id 0,
 * so setContentView(0) stops each screen with "Resource ID #0x0".
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a model whose interaction type decides which screen a click opens: in these tests 5
     * leads to LandingPageActivity and 3 to WebAdActivity.
     */
    private static AdModel ad(int interactionType) {
        AdModel ad = new AdModel();
        ad.setInteractionType(interactionType);
        ad.setTargetUrl("http://127.0.0.1:9/page");
        return ad;
    }

    /**
     * Takes the oldest intent the shadow application recorded and removes it, so each call sees
     * the next start.
     */
    private static Intent nextStarted() {
        Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    private static void assertStopsAtHiddenLayout(ActivityController<?> controller) {
        // controller::create runs onCreate, where setContentView with id 0 throws
        // Resources.NotFoundException; the message check confirms the failure is that lookup and
        // not some other missing resource.
        Resources.NotFoundException stop = assertThrows(Resources.NotFoundException.class, controller::create);
        assertTrue(stop.getMessage(), stop.getMessage().contains("#0x0"));
    }

    // A click on a landing-page ad (interaction 5) opens LandingPageActivity, with the ad in AdManager
    @Test
    public void landingPageOpensFromAnAdClickAndStopsAtItsHiddenLayout() {
        AdModel ad = ad(5);
        // The launch returns true and stores the ad in AdManager for the screen to read.
        assertTrue(AdLauncher.launchAd(app(), ad, 1, null, null, "req", null));
        Intent intent = nextStarted();
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(ad, AdManager.getInstance().getAdModel());
        // Building with the recorded intent gives the screen the same extras the SDK put in.
        assertStopsAtHiddenLayout(Robolectric.buildActivity(LandingPageActivity.class, intent));
    }

    // Any other in-app click opens WebAdActivity
    @Test
    public void webAdOpensFromAnAdClickAndStopsAtItsHiddenLayout() {
        assertTrue(AdLauncher.launchAd(app(), ad(3), 1, null, null, "req", null));
        Intent intent = nextStarted();
        assertEquals(WebAdActivity.class.getName(), intent.getComponent().getClassName());
        assertStopsAtHiddenLayout(Robolectric.buildActivity(WebAdActivity.class, intent));
    }

    // A loaded reward ad shows RewardVideoActivity
    @Test
    public void rewardVideoOpensFromTheLoadedAdAndStopsAtTheBaseLayout() {
        AdModel ad = ad(3);
        // Showing the ad records a start of RewardVideoActivity on the application even with a
        // null argument.
        new RewardVideoAdImpl(app(), ad, null, null).showRewardVideoAd(null);
        Intent intent = nextStarted();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertStopsAtHiddenLayout(Robolectric.buildActivity(RewardVideoActivity.class, intent));
    }

    // Nothing in the tree starts it: the SDK's hand-over (AdManager) and a plain intent
    @Test
    public void fullScreenVideoStopsAtTheBaseLayout() {
        // reset clears any model an earlier test left in the shared singleton before this one is
        // set.
        AdManager.getInstance().reset();
        AdManager.getInstance().setAdModel(ad(3));
        Intent intent = new Intent(app(), FullScreenVideoActivity.class);
        assertStopsAtHiddenLayout(Robolectric.buildActivity(FullScreenVideoActivity.class, intent));
    }

    /**
     * Records each callback under a short name, in order, so a test can check exactly which ones
     * fired.
     */
    static class Listener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        final List<String> calls = new ArrayList<>();
        public void onAdShow() { calls.add("show"); }
        public void onAdVideoBarClick() { calls.add("bar"); }
        public void onAdClose() { calls.add("close"); }
        public void onVideoComplete() { calls.add("complete"); }
        public void onSkippedVideo() { calls.add("skip"); }
    }

    // FullScreen sets videoListener, skipButton and countdown; its helpers must read those same fields
    @Test
    public void fullScreenHelpersUseTheFieldsTheScreenSets() throws Exception {
        // ViewUtils reads the screen metrics once, as a String under the shared hidden key "", through the PrefsStore.
        // One left by an earlier test may hold EventStore's int there: this test starts from its own app's.
        Field store = PrefsStore.class.getDeclaredField("instance");
        // Clearing the static instance by reflection makes the store rebuild from the app set on
        // the next line, instead of reusing one that holds the other type under the same key.
        store.setAccessible(true);
        store.set(null, null);
        AppContextHolder.setContext(app());
        // Built without setup, so onCreate never runs and the fields the helpers read are filled
        // in by hand below.
        FullScreenVideoActivity screen = Robolectric.buildActivity(FullScreenVideoActivity.class).get();
        screen.context = screen;
        Listener listener = new Listener();
        screen.videoListener = listener;
        screen.adModel = ad(3);
        ExtraConfig video = new ExtraConfig();
        // A 30-second video. The callback's times are in milliseconds, so a progress of 5000 out
        // of 30000 leaves 30 − 5 = 25 seconds, shown as the text 25.
        video.setDuration(30);
        screen.adModel.setExtraConfig(video);
        screen.skipButton = new TextView(screen);
        screen.skipButton.setVisibility(View.GONE);
        screen.countdownView = new TextView(screen);

        new VideoPlayCallback(screen).onVideoProgress(5000L, 30000L);
        assertEquals(25, screen.countdown);
        assertEquals("25", screen.countdownView.getText().toString());
        // Once progress is reported, the skip button that was GONE becomes visible and clickable.
        assertEquals(View.VISIBLE, screen.skipButton.getVisibility());
        assertTrue(screen.skipButton.isClickable());

        // The close click reports only close to the listener, with no complete or skip, and
        // finishes the screen.
        new FullScreenVideoCloseClickListener(screen).onClick(null);
        assertEquals(Collections.singletonList("close"), listener.calls);
        assertTrue(screen.isFinishing());
    }

    // LandingPageActivity:460: with no saved position the state is still saved (a null Long was unboxed)
    @Test
    public void landingPageSavesItsStateWithoutAPlayPosition() {
        LandingPageActivity screen = Robolectric.buildActivity(LandingPageActivity.class).get();
        screen.adModel = ad(5);
        Bundle out = new Bundle();
        screen.onSaveInstanceState(out);
        // getLong returns 0 both for a stored 0 and for a missing key, so this shows only that
        // saving finished without throwing.
        assertEquals(0L, out.getLong(""));
        // nor does a screen opened without an ad fail there
        screen.adModel = null;
        screen.onSaveInstanceState(new Bundle());
    }

    /**
     * Overrides the four-argument onReceivedError to capture codes, so the test sees what
     * WebViewClientImpl forwards from the newer request-based callbacks.
     */
    static class RecordingMonitor extends WebPageMonitor {
        final List<Integer> errors = new ArrayList<>();

        RecordingMonitor(WebView view) {
            super(view.getContext(), new AdModel(), view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            errors.add(errorCode);
        }
    }

    /**
     * A sub-resource request rather than the main frame, so the errors tested belong to a part of
     * the page.
     */
    static WebResourceRequest subResource() {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("http://127.0.0.1:9/a.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    // The WebView's resource and HTTP errors reach the page monitor (the framework calls the overrides)
    @Test
    public void webErrorsReachThePageMonitor() {
        WebView view = new WebView(app());
        RecordingMonitor monitor = new RecordingMonitor(view);
        WebViewClient client = new WebViewClientImpl(app(), null, "key", monitor);
        client.onReceivedError(view, subResource(), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        // The HTTP 404 reaches the monitor through the same error hook, with the status standing
        // in for an error code; the list keeps the order of the calls.
        client.onReceivedHttpError(view, subResource(),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0])));
        assertEquals(List.of(WebViewClient.ERROR_CONNECT, 404), monitor.errors);
    }
}
