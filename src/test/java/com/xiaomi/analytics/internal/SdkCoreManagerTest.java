/*
 * Starts analytics through Analytics.getInstance and checks SdkCoreManager. With no core found, a
 * tracked event is held until applyCore installs a RecordingCore, which then receives it and the
 * facade's debug setting; later events go straight to that core. Other tests check that a config
 * fetch that fails leaves the store due for update, that the registered debug receiver turns Log2
 * debugging on, and how Version and ConfigValues.isElapsed compare. Static state the tests change
 * is reset before they end.
 */
package com.xiaomi.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.RecordingCore;
import com.xiaomi.analytics.internal.util.ConfigValues;
import com.xiaomi.analytics.internal.util.Log2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Analytics, started through the facade as the app's start does.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreManagerTest {

    @Test
    public void findsNoCoreKeepsEventsAndHandsThemToTheCoreOnceOneIsReady() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Analytics analytics = Analytics.getInstance(context);
        SdkCoreManager manager = SdkCoreManager.getInstance(context);
        // Initialization runs in the background, so this polls every 10 ms for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!manager.initialized && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(manager.initialized);
        // the system core is absent, the app ships no core asset and none was downloaded
        assertNull(manager.getCurrentCore());

        // Tracked before any core exists, so the event must be held.
        analytics.getTracker("ads").track("click", Actions.newCustomAction().addParam("id", 7), LogEvent.IdType.TYPE_GUID);

        RecordingCore core = new RecordingCore();
        // Debug is turned on before applyCore; core.debugOn then shows that applyCore passes the
        // facade's setting to the new core.
        analytics.setDebugOn(true);
        try {
            manager.applyCore(core);
            assertTrue(core.debugOn);
            // Exactly the one held event, delivered as a JSON string whose configKey is the
            // tracker name and whose params hold id 7.
            assertEquals(1, core.events.size());
            JSONObject event = new JSONObject(core.events.get(0));
            assertEquals("ads", event.getString("configKey"));
            assertEquals(7, event.getJSONObject("params").getInt("id"));

            analytics.getTracker("ads").track("show", Actions.newCustomAction());
            // With a core installed, a new event reaches it directly, making two.
            assertEquals(2, core.events.size());
        } finally {
            // Resets the static core and debug flag, since the manager and Log2 state outlive this
            // test.
            manager.currentCore = null;
            Log2.debugEnabled = false;
        }
    }

    @Test
    public void coreUpdateStopsAtTheHiddenUrlAndIsTriedAgainLater() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore store = ConfigStore.getInstance(context);
        // A fresh update time makes needsUpdate false, so the check after the fetch shows the
        // fetch's own effect.
        store.saveLastUpdateTime(System.currentTimeMillis());
        assertFalse(store.needsUpdate());

        // Run on the test thread; the fetch fails and leaves the store due for update, so it is
        // tried again later.
        new ConfigFetchTask(store).run();
        assertTrue(store.needsUpdate());
    }

    @Test
    public void debugBroadcastReachesTheRegisteredReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        Log2.debugEnabled = false;
        ActionReceiverManager.getInstance(context).registerReceivers();
        // every debug action is hidden (""), so the first of them, debugging on, answers
        context.sendBroadcast(new Intent(""));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Log2.debugEnabled);
        Log2.debugEnabled = false;
    }

    @Test
    public void versionsCompareByMajorMinorBuild() {
        // Two empty version strings compare equal; raising newer's minor to 2 makes it greater,
        // and any version compares above null.
        Version v = new Version("");
        Version newer = new Version("");
        newer.minor = 2;
        assertTrue(newer.compareWith(v) > 0);
        assertTrue(v.compareWith(newer) < 0);
        assertEquals(0, v.compareWith(new Version("")));
        assertTrue(v.compareWith(null) > 0);
        // isElapsed(start, 10000) is false when no time has passed since start and true when 20000
        // ms have passed.
        assertFalse(ConfigValues.isElapsed(System.currentTimeMillis(), 10000));
        assertTrue(ConfigValues.isElapsed(System.currentTimeMillis() - 20000, 10000));
    }
}
