/*
 * Drives the splash and reward video loaders after the launcher activity has initialised the SDK.
 * Recorder collects each listener callback as a string, so the test can check both the kind and
 * the number of answers. The splash check idles the main looper well past its 3000 ms timeout to
 * show no second callback arrives. The reward check also confirms that preloadAd adds no callback
 * and that the slot is kept under its code id.
 */
package com.bd.sdk.opensdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;

import com.Nordelix.ArrowHeroMustDie.MainActivity;
import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.TTAdNative;
import com.bd.sdk.opensdk.TTRewardVideoAd;
import com.bd.sdk.opensdk.TTSplashAd;
import com.bd.sdk.opensdk.core.splash.SplashAdLoader;
import com.bd.sdk.opensdk.core.video.ads.RewardVideoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Splash and reward video loading against the ad server's stand-in (which reaches no server), and the video
 * cache (see VideoCacheTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {

    /**
     * Implements both listener interfaces, so one list records splash and reward answers alike,
     * with errors recorded as "error " plus the code.
     */
    static class Recorder implements TTAdNative.SplashAdListener, TTAdNative.RewardVideoAdListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onError(int code, String message) {
            calls.add("error " + code);
        }

        @Override
        public void onTimeout() {
            calls.add("timeout");
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            calls.add("splash");
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            calls.add("reward");
        }

        @Override
        public void onRewardVideoCached() {
            calls.add("cached");
        }
    }

    @Test
    public void splashAndRewardLoadsEndAtTheUnreachableAdServer() {
        // the SDK's init runs in the launcher's onPermissionSuccess (the hidden permission names are "")
        Application app = RuntimeEnvironment.getApplication();
        // The empty name granted here matches the names the launcher checks, so its success path
        // runs during setup.
        Shadows.shadowOf(app).grantPermissions("");
        // Setting up MainActivity may replace the default uncaught exception handler. Restoring it
        // in finally keeps the runner's handler for later tests, even if setup throws.
        Thread.UncaughtExceptionHandler testHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(testHandler);
        }
        assertNotNull(AppContextHolder.getContext());
        AdSlot slot = new AdSlot.Builder().setCodeId("887001").setImageAcceptedSize(1080, 1920).build();

        Recorder splash = new Recorder();
        SplashAdLoader.getInstance(app).load(slot, splash, 3000);
        // The size is checked straight after load, so the error answer must arrive synchronously.
        assertEquals(1, splash.calls.size());
        assertEquals("error -2", splash.calls.get(0));
        // the timeout was cancelled by the answer
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(1, splash.calls.size());

        Recorder reward = new Recorder();
        RewardVideoLoader loader = RewardVideoLoader.getInstance(app);
        loader.loadRewardVideo(slot, reward);
        assertEquals("error -2", reward.calls.get(0));
        // preloadAd takes no listener, so the reward recorder must still hold only its one error.
        loader.preloadAd(slot);
        assertEquals(1, reward.calls.size());
        // the slot was kept for later preloads; its JSON keys are hidden, so only the builder's defaults come back
        AdSlot kept = loader.getAdSlot("887001");
        assertNotNull(kept);
        assertNull(kept.getCodeId());
    }
}
