package com.miui.zeus.utils.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.zeus.utils.AppHelper;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.RecordingCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AnalyticsReporter.track hands the action to the analytics facade on the SDK's executor; with no analytics core
 * loaded the event waits in the facade. The event name is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    @Test
    public void trackHandsTheActionToTheTrackerOfItsKey() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        Analytics analytics = Analytics.getInstance(RuntimeEnvironment.getApplication());
        RecordingCore.drain(analytics);

        AnalyticsReporter.track("", Actions.newCustomAction());
        AnalyticsReporter.track("cfg", null);
        AnalyticsReporter.track("cfg", Actions.newCustomAction().addParam("k", "v"));

        // no core is loaded, so the event waits in the facade until one is
        List<String> events = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 5000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            events.addAll(RecordingCore.drain(analytics));
        }
        Thread.sleep(100);
        events.addAll(RecordingCore.drain(analytics));
        assertEquals("an empty key or a missing action is not tracked", 1, events.size());
        String event = events.get(0);
        assertTrue(event, event.contains("\"configKey\":\"cfg\"") && event.contains("\"event\":\"\"")
                && event.contains("\"k\":\"v\""));
    }
}
