/*
 * Tests the event path from EventReporter through the EventUploader thread into storage, and how
 * the uploader treats each server outcome. The first test resets the app-wide uploader and
 * PrefsStore's static instance. It then registers RecordingProvider and re-runs init, and polls
 * RecordingProvider.calls for what arrives there. The second test builds EventUploader directly
 * around FakeStore and ScriptedServer. It queues one scripted AdResult per case and reads the
 * order of the store calls. waitForText and waitFor bound every wait at about two seconds.
 */
package com.bd.sdk.opensdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;

import com.android.opensdk.config.AppInfo;
import com.bd.sdk.opensdk.core.AdLoader;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.NetApi;
import com.bd.sdk.opensdk.core.WebBridge;
import com.bd.sdk.opensdk.core.model.AdExtra;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.splash.SplashAdLoader;
import com.bd.sdk.opensdk.tracking.RecordingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Events go from EventReporter to the SDK's event manager (the EventUploader thread), which keeps each in
 * EventStore through the SDK provider before it is sent to the ad server. The table and column names are hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    /**
     * Builds a minimal ad with an id and an empty JSON extra. Each call returns a new model, so
     * the click and the page monitor share no mutable state.
     */
    private static AdModel ad() {
        AdModel ad = new AdModel();
        ad.setAdId("77");
        ad.setExtInfo("{}");
        return ad;
    }

    /**
     * Polls up to 100 times with 20 ms sleeps, about two seconds, then checks once more so a match
     * that lands during the last sleep still counts. It returns false instead of throwing, so the
     * caller's assertion can print the calls it saw.
     */
    private static boolean waitForText(List<String> calls, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !calls.contains(text); i++) {
            Thread.sleep(20);
        }
        return calls.contains(text);
    }

    /**
     * Uses the same two-second bound as waitForText, but on the list's size. It is true once at
     * least count entries exist, so later extra entries don't fail it.
     */
    private static boolean waitFor(List<String> calls, int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.size() < count; i++) {
            Thread.sleep(20);
        }
        return calls.size() >= count;
    }

    @Test
    public void reportedEventsAreStoredThroughTheProviderByTheUploaderThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an uploader and a PrefsStore left by an earlier test hold that test's app: drop them
        AppContextHolder.setContext(app);
        // Stops the uploader thread and waits up to 2000 ms for it to end before init creates a
        // new one, so two uploaders never write to the provider at once.
        EventUploader<Event> old = AppContextHolder.getEventManager();
        old.quit();
        old.join(2000);
        // Clears PrefsStore's static instance by reflection, so its next use is built with this
        // test's app.
        java.lang.reflect.Field prefs = com.bd.sdk.opensdk.core.PrefsStore.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // The recorder must be registered under AppInfo.packageTag before init, so the uploader's
        // inserts reach it and not a missing provider.
        Robolectric.setupContentProvider(RecordingProvider.class, AppInfo.packageTag);
        AppContextHolder.init(app);

        EventReporter.reportClick(app, ad(), "feed", "click");
        // the hidden column names collapse the four values into one ""-named column
        assertTrue(RecordingProvider.calls.toString(), waitForText(RecordingProvider.calls, "insert /db/ =0"));
        // The count after the click's insert is the baseline: any later provider call would raise
        // it.
        int stored = RecordingProvider.calls.size();

        // page metrics report through the same path, but their event types are hidden (""), which report() drops
        WebView webView = new WebView(app);
        WebPageMonitor monitor = new WebPageMonitor(app, ad(), webView).setEnabled(true);
        monitor.markStart();
        monitor.onPageStarted(webView, "http://127.0.0.1:9/", null);
        monitor.onProgressChanged(webView, 100);
        monitor.onPageFinished(webView, "http://127.0.0.1:9/");
        monitor.reportSummary();
        monitor.release();
        // A fixed wait followed by an equality check shows that no further provider call came in
        // during 200 ms.
        Thread.sleep(200);
        assertEquals(stored, RecordingProvider.calls.size());
        // the bridge's scheme is hidden: no page uri is ever taken as a bridge call
        assertFalse(new WebBridge(app).isBridgeUri(Uri.parse("bridge://log_event?x=1")));
    }

    /**
     * Stands in for the event store and logs save, delete, handled and pause changes as strings in
     * call order. loadEvents returns a copy of stored, so events seeded by a test are offered to
     * the uploader without the list being changed.
     */
    static class FakeStore implements Store<String> {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        boolean paused;
        int retries;
        final List<String> stored = new ArrayList<>();

        @Override public List<String> loadEvents() { return new ArrayList<>(stored); }
        @Override public void saveEvent(String event) { calls.add("save " + event); }
        @Override public void deleteEvents(List<String> events) { calls.add("delete " + events); }
        @Override public void handleUploaded(List<String> events, int count, long startMs) { calls.add("handled " + events); }
        @Override public void logUpload(int count, long startMs) { }
        @Override public void setRetryCount(int count) { retries = count; }
        @Override public int getRetryCount() { return retries; }
        /**
         * Every pause change is logged. That is why a successful upload ends with "paused false"
         * after its delete.
         */
        @Override public void setUploadPaused(boolean paused) { calls.add("paused " + paused); this.paused = paused; }
        @Override public boolean isUploadPaused() { return paused; }
    }

    /**
     * Answers each send with the next queued result and logs the batch. When the queue is empty it
     * answers AdResult(-2, false, false), which the unreachable case relies on.
     */
    static class ScriptedServer implements AdLoader<String> {
        final BlockingQueue<AdResult> answers = new ArrayBlockingQueue<>(8);
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public AdResult send(List<String> events) {
            sent.add(events.toString());
            AdResult next = answers.poll();
            return next != null ? next : new AdResult(-2, false, false);
        }

        @Override public void loadAd(com.bd.sdk.opensdk.AdSlot slot, AdExtra extra, int adType, AdLoadListener l) { }
        @Override public void reportCachedAd(String adId, String extra, SplashAdLoader.CacheCallback c) { }
        @Override public void verifyReward(JSONObject params, ConfigListener l) { }
    }

    private static EventUploader<String> uploader(FakeStore store, ScriptedServer server) {
        // Uses the default config and a supplier that always answers true; startUpload must run
        // before events are added.
        EventUploader<String> uploader = new EventUploader<>(store, server, EventUploader.UploadConfig.defaults(), () -> true);
        uploader.startUpload();
        return uploader;
    }

    @Test
    public void uploadOutcomesDecideWhatHappensToTheBatch() throws Exception {
        // taken: the sent events leave the store
        FakeStore store = new FakeStore();
        ScriptedServer server = new ScriptedServer();
        server.answers.add(new AdResult(200, true, false));
        EventUploader<String> up = uploader(store, server);
        up.addEvent("a");
        // Waits for three calls because a taken batch gives exactly save, delete, paused false.
        assertTrue(waitFor(store.calls, 3));
        assertEquals("[save a, delete [a], paused false]", store.calls.toString());
        up.quit();

        // 509: uploads pause and the batch is dropped from memory, not from the store
        store = new FakeStore();
        server = new ScriptedServer();
        server.answers.add(new AdResult(509, false, false));
        up = uploader(store, server);
        up.addEvent("b");
        // A 509 gives only save and a pause, with no delete. When "c" is added later it is saved
        // (the third call), but after 100 ms the server still holds one send.
        assertTrue(waitFor(store.calls, 2));
        assertEquals("[save b, paused true]", store.calls.toString());
        up.addEvent("c");
        assertTrue(waitFor(store.calls, 3));
        Thread.sleep(100);
        assertEquals(1, server.sent.size());
        up.quit();

        // fatal: the batch is dropped; unreachable: it stays for a later try
        store = new FakeStore();
        server = new ScriptedServer();
        // The third argument set to true marks this answer as fatal, so "d" is deleted right after
        // it is saved.
        server.answers.add(new AdResult(400, false, true));
        up = uploader(store, server);
        up.addEvent("d");
        assertTrue(waitFor(store.calls, 2));
        assertEquals("delete [d]", store.calls.get(1));
        up.addEvent("e");
        // The second send gets the default -2 answer. The check that follows shows that "e" stays
        // in the store.
        assertTrue(waitFor(server.sent, 2));
        Thread.sleep(100);
        assertFalse(store.calls.toString().contains("delete [e]"));
        up.quit();

        // paused: the stored events are retried later, and once taken they leave the store
        store = new FakeStore();
        // Starts paused with "f" already stored, so the only way to reach "delete [f]" is to load
        // it from the store and get the 200 answer.
        store.paused = true;
        store.stored.add("f");
        server = new ScriptedServer();
        server.answers.add(new AdResult(200, true, false));
        // A custom UploadConfig replaces the defaults here.
        up = new EventUploader<>(store, server, new EventUploader.UploadConfig(1, 120_000, 15_000, 5, 86_400_000, 0), () -> true);
        up.startUpload();
        assertTrue(store.calls.toString(), waitForText(store.calls, "delete [f]"));
        up.quit();
    }
}
