/*
 * Tests UrlTrackingSender's retry bookkeeping against RecordingStore, and the provider calls made
 * by SqliteTrackingStore. The first test starts a local server that counts hits and sends one url.
 * It then idles the main looper and waits on the store's latch until the entry is deleted. The
 * second test registers RecordingProvider and checks that update and delete name the entry by id.
 */
package com.bd.sdk.opensdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.android.opensdk.config.AppInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Tracking pixels: UrlTrackingSender requests each url with retries, keeping it in the store meanwhile. The
 * macros are hidden (""), and replacing "" puts the value between every character, so every url is garbled and
 * never reaches its server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * queryAll returns nothing, so only the newly sent entry is tracked. The latch opens on the
     * first delete, which ends that entry's life.
     */
    static class RecordingStore implements TrackingStore {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch deleted = new CountDownLatch(1);

        @Override
        public List<TrackingEntry> queryAll() {
            return new ArrayList<>();
        }

        @Override
        public void insert(TrackingEntry entry) {
            calls.add("insert " + entry.getId());
        }

        @Override
        public void update(TrackingEntry entry) {
            // Logs the retry count with the id, so the countdown can be checked.
            calls.add("update " + entry.getId() + " " + entry.getRetryCount());
        }

        @Override
        public void delete(TrackingEntry entry) {
            calls.add("delete " + entry.getId());
            deleted.countDown();
        }
    }

    @Test
    public void pixelIsRetriedFiveTimesAndGarbledByTheHiddenMacros() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            RecordingStore store = new RecordingStore();
            new UrlTrackingSender(app, store).send("m", Collections.singletonList(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/show"), false);
            // Each of up to 300 rounds, about 15 seconds, idles the main looper so any work queued
            // there runs, then waits 50 ms for the delete.
            for (int i = 0; i < 300 && store.deleted.getCount() > 0; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                store.deleted.await(50, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, store.deleted.getCount());
            assertEquals(0, hits.get());
            // The six calls are one insert, updates with counts 4 down to 1, and the delete. Only
            // the first and last updates are checked, and the other two lie between them.
            assertEquals(6, store.calls.size());
            String id = store.calls.get(0).substring("insert ".length());
            assertEquals("update " + id + " 4", store.calls.get(1));
            assertEquals("update " + id + " 1", store.calls.get(4));
            assertEquals("delete " + id, store.calls.get(5));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sqliteStoreUpdatesAndDeletesTheEntryById() {
        Application app = RuntimeEnvironment.getApplication();
        com.bd.sdk.opensdk.core.AppContextHolder.setContext(app);
        Robolectric.setupContentProvider(RecordingProvider.class, AppInfo.packageTag);
        SqliteTrackingStore store = new SqliteTrackingStore(app);
        // The entry is given directly, so the test needs no sender.
        TrackingEntry entry = new TrackingEntry("e-1", "http://127.0.0.1:9/p", true, 3);
        store.update(entry);
        store.delete(entry);
        // Both calls use the path /db/ with the entry's id as the only selection argument.
        assertEquals("update /db/ [e-1]", RecordingProvider.calls.get(0));
        assertEquals("delete /db/ [e-1]", RecordingProvider.calls.get(1));
    }
}
