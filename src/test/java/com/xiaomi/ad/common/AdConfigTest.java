package com.xiaomi.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.miui.zeus.utils.AppHelper;
import com.xiaomi.ad.activity.ActivityDelegate;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.common.event.AdEventRecord;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The Mimo ads, started by the app's AdConfig.init. No plugin is served (its name and URL are hidden), so no
 * native ad is made.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void initKeepsTheStagingFlagAndFindsNoPlugin() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        AdConfig.init(true, "", "key", "token");
        assertTrue(AdConfig.initialized);
        assertTrue(AdConfig.staging);
        assertTrue(AppHelper.isStagingOn());
        assertEquals("key", AdConfig.getAppKey());
        assertEquals("token", AdConfig.getAppToken());

        AtomicReference<IPluginMimoNativeAd> ad = new AtomicReference<>();
        Thread worker = new Thread(() -> ad.set(PluginLoader.getInstance().createNativeAd()));
        worker.start();
        worker.join(5000);
        assertNull(ad.get());
        assertFalse(PluginLoader.getInstance().isLoadSucceeded());

        // the debug receiver is registered; its actions are hidden (""), so the first, debugging on, answers
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(""));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHelper.isDebugOn());
        AdConfig.setDebugOn(false);
        AdConfig.setStagingOn(false);
    }

    @Test
    public void adRequestCarriesItsTypeAndTheDelegateStopsAtHiddenMethodNames() {
        AdEventRecord record = new AdEventRecord();
        record.eventName = "tag";
        record.adType = 2;
        // both keys are hidden (""), so the later value, the ad type, is the one sent
        assertEquals("{\"\":2}", record.toString());

        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
        ActivityDelegate delegate = new ActivityDelegate(activity, getClass().getClassLoader());
        org.junit.Assert.assertThrows(NoSuchMethodException.class, delegate::onBackPressed);
    }
}
