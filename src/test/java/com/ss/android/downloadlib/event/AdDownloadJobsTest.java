/*
 * Exercises the ad download layer across its jobs. These cover the launcher activity's start
 * wiring, clicks on an ad's URL, status forwarding to a screen's callback, record storage and
 * expiry, and listener dispatch. They also cover the install reminder dialog, the delayed install,
 * opening an installed app, the file cleaner and the download report. setUp resets the shared
 * global state and installs a LogService that appends every logged event to events, so many tests
 * assert on how many events a step logged. The singletons persist across tests, so each test uses
 * its own ad id or URL.
 */
package com.ss.android.downloadlib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.Nordelix.ArrowHeroMustDie.MainActivity;
import com.android.opensdk.download.install.AppDownloadManager;
import com.ss.android.a.a.c.d;
import com.ss.android.ad.api.config.DownloadCallback;
import com.ss.android.ad.api.config.LogService;
import com.ss.android.ad.download.model.DownloadStatusCallback;
import com.ss.android.api.download.params.EventModel;
import com.ss.android.downloadad.core.record.DownloadRecord;
import com.ss.android.downloadad.info.AdInfo;
import com.ss.android.downloadlib.DownloadAdManager;
import com.ss.android.downloadlib.DownloadListenerRegistry;
import com.ss.android.downloadlib.DownloadSdk;
import com.ss.android.downloadlib.a.prompt.InstallPromptManager;
import com.ss.android.downloadlib.a.report.DownloadEventReporter;
import com.ss.android.downloadlib.listener.AppDownloadListener;
import com.ss.android.downloadlib.listener.DownloadStatusHandler;
import com.ss.android.event.params.DownloadEventInfo;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad download layer's jobs, from DownloadSdk's start through clicks, records, callbacks, dialogs and cleanup. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadJobsTest {
    /**
     * Receives events from both logNow and logQueued. It is a copy-on-write list, so appends from
     * other threads are visible to the asserting thread without locking.
     */
    private final List<d> events = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DownloadGlobalState.setAppContext(app);
        // the start (and other tests) may have set the SDK's own handlers: each test starts from the defaults
        DownloadGlobalState.initAppConfig(JSONObject::new);
        // null clears any download handler an earlier test or the start installed.
        DownloadGlobalState.setDownloadHandler(null);
        DownloadGlobalState.setLogService(new LogService() {
            @Override
            public void logNow(d event) {
                events.add(event);
            }

            @Override
            public void logQueued(d event) {
                events.add(event);
            }
        });
    }

    /**
     * Builds an ad with the given id and URL. The app name, package and log extra are fixed, so
     * only the id and URL tell one test's ad from another's.
     */
    private static AdInfo ad(long adId, String url) {
        return new AdInfo.Builder().setAdId(adId).setDownloadUrl(url).setAppName("Demo").setPackageName("com.example.demo")
                .setLogExtra("extra").build();
    }

    /**
     * Polls done every 20 ms for up to 5 seconds, idling the paused main looper each round so work
     * posted there can run. It returns quietly on timeout and leaves the failure to the assert
     * that follows.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theStartInitsTheSdkAndAClickGoesToTheDownloader() throws Exception {
        // The storage permission's name is hidden and reads as "", so granting "" grants it.
        Shadows.shadowOf(app).grantPermissions("");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the start also installs com.miui's crash handler, which ends the process on any uncaught exception in any
        // thread (another group's background thread may throw later): the JVM's default is put back for the test run
        Thread.setDefaultUncaughtExceptionHandler(null);
        // After the start, the download manager's callback and config provider are the SDK's own
        // listener and status handler.
        assertTrue(AppDownloadManager.getInstance().getCallback() instanceof AppDownloadListener);
        assertTrue(AppDownloadManager.getInstance().getConfigProvider() instanceof DownloadStatusHandler);

        // Clears the handler the start may have set, so the click takes the default path.
        DownloadGlobalState.setDownloadHandler(null);
        AdInfo model = ad(11, "http://127.0.0.1:1/app.apk");
        // Registering the download first creates a listener holder keyed by the URL; the assert
        // below confirms it exists before the click.
        DownloadSdk.getInstance(app).download(app, 1, new RecordingCallback(new CopyOnWriteArrayList<>()), model);
        assertNotNull(DownloadListenerRegistry.getInstance().getListenerHolder(model.getDownloadUrl()));
        DownloadSdk.getInstance(app).trackEventWithListener(model.getDownloadUrl(), 2, null, null);
        // the app is not installed and the (hidden) storage permission "" is granted: the download is handed to
        // AppDownloadManager.enqueueTask and its "started" message (hidden text) is shown
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClickWithoutTheStoragePermissionAsksForIt() {
        AdInfo model = ad(12, "http://127.0.0.1:1/other.apk");
        // No permission is granted in this test and the callback is null, so only the permission
        // request can follow the click.
        DownloadSdk.getInstance(app).download(app, 2, null, model);
        DownloadSdk.getInstance(app).trackEventWithListener(model.getDownloadUrl(), 2, null, null);
        // The request shows up as the next activity started from the application, and its
        // component names the transparent permission screen.
        android.content.Intent asked = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(com.android.opensdk.transparent.PermissionActivity.class.getName(), asked.getComponent().getClassName());

        // the transparent screen would ask, but its three extras share the hidden key "": the type is lost, it closes
        Activity screen = Robolectric.buildActivity(com.android.opensdk.transparent.PermissionActivity.class, asked).setup().get();
        assertNull(Shadows.shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDownloadsStateReachesTheScreensCallbacksAndAnOffUrlIgnoresClicks() {
        List<String> seen = new CopyOnWriteArrayList<>();
        AdInfo model = ad(13, "http://127.0.0.1:1/state.apk");
        DownloadSdk.getInstance(app).download(app, 3, new RecordingCallback(seen), model);
        DownloadListenerHolder holder = DownloadListenerRegistry.getInstance().getListenerHolder(model.getDownloadUrl());
        // The forwarder passes statuses through a CallbackHandler on the main looper, bound to
        // this URL's holder. The callback sees nothing until the looper is idled.
        DownloadActionHandler.StatusForwardListener forward =
                new DownloadActionHandler.StatusForwardListener(new com.ss.android.downloadlib.installer.CallbackHandler(Looper.getMainLooper(), holder));
        // Status codes 4, -2 and -1 arrive in that order as progress, pause and failure on the
        // screen's callback, as the assert after idling shows.
        for (int status : new int[]{4, -2, -1}) {
            DownloadInfo info = new DownloadInfo.Builder(model.getDownloadUrl()).setUrl("state.apk").build();
            info.setStatusCode(status);
            forward.onProgress(info);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[progress, pause, failure]", seen.toString());

        // With events disabled for this URL, a click with the permission granted shows no toast;
        // the first test's click, with events on, did show one.
        DownloadSdk.getInstance(app).setEventEnabled(model.getDownloadUrl(), false);
        Shadows.shadowOf(app).grantPermissions("");
        DownloadSdk.getInstance(app).trackEventWithListener(model.getDownloadUrl(), 2, null, null);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aRecordIsSavedAndReportedButItsHiddenKeysLoseItsIds() throws Exception {
        // Saving finishes asynchronously, so waitFor polls the store until ad id 21 loads.
        DownloadAdManager.getInstance().saveRecord(new DownloadRecord(ad(21, "http://127.0.0.1:1/a.apk")));
        waitFor(() -> com.ss.android.downloadlib.installer.DownloadModelStore.loadDownloadModel(21) != null);
        DownloadRecord stored = com.ss.android.downloadlib.installer.DownloadModelStore.loadDownloadModel(21);
        assertNotNull(stored);
        // every field is written under the hidden key "", so the record comes back without its ad id or package
        assertEquals(0, stored.getAdId());
        assertTrue(stored.getPackageName().isEmpty());

        // Reporting by id logs exactly one event through the LogService, even though the stored
        // record lost its ids.
        DownloadAdManager.getInstance().reportRecordById(21);
        assertEquals(1, events.size());
    }

    @Test
    public void theExpiredRecordCleanerGoesOnPastAnEmptyRecord() throws Exception {
        // The record store's preferences name reads as "", so opening "" reaches the same file; it
        // is cleared so only this test's entries count.
        android.content.SharedPreferences prefs = app.getSharedPreferences("", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit().clear();
        // Eight stale records each hold one field under the empty key, and one more record holds
        // an empty string.
        for (int i = 0; i < 8; i++) {
            editor.putString("stale" + i, "{\"\":1}");
        }
        editor.putString("empty", "").commit();
        // With 0 passed, the eight stale records are removed and only the empty one survives.
        // Waiting for a size of 1 checks that the empty value does not stop the cleaner partway.
        DownloadAdManager.getInstance().cleanExpiredRecords(0);
        waitFor(() -> prefs.getAll().size() == 1);
        assertEquals(1, prefs.getAll().size());
        assertTrue(prefs.contains("empty"));
    }

    @Test
    public void statusCallbacksReachTheRegisteredListeners() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // The registry's listener list is shared, so it is cleared before this test's listener is
        // added.
        DownloadListenerRegistry.getInstance().getListeners().clear();
        DownloadListenerRegistry.getInstance().getListeners().add(new com.ss.android.sdk.api.model.listener.DownloadEventListener() {
            public void onDownloadEvent(DownloadInfo info, com.ss.android.socialbase.downloader.exception.DownloadException e, String json) {
                heard.add("event " + e.getErrorCode());
            }
            public void onDownloadMessage(DownloadInfo info, String json) { heard.add("message"); }
            public void onDownloadFinished(DownloadInfo info, String pkg) { heard.add("finished"); }
            public void onInstalled(DownloadInfo info, String pkg) { heard.add("installed " + pkg); }
            public void onStatusReported(DownloadInfo info) { heard.add("reported"); }
        });
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1:1/c.apk").setUrl("c.apk").setMimeType("{}").build();
        // Error 1006 with status -1 reaches onDownloadEvent. The next call passes a null info and
        // exception; had it reached the listener, e.getErrorCode would have thrown, and the
        // expected list rules that out.
        new com.ss.android.downloadlib.DownloadStatusListener().onDownloadStatusChanged(info,
                new com.ss.android.socialbase.downloader.exception.DownloadException(1006, "no space"), -1);
        new com.ss.android.downloadlib.DownloadStatusListener().onDownloadStatusChanged(null, null, -1);
        // A package event reaches onInstalled with the package name, which gives the second of the
        // two expected entries.
        new DownloadStatusHandler(app).onPackageEvent(app, "com.example.demo");
        waitFor(() -> heard.size() == 2);
        assertEquals("[event 1006, installed com.example.demo]", heard.toString());
    }

    @Test
    public void theInstallReminderShowsThePendingApkAndItsButtonInstalls() throws Exception {
        File apk = File.createTempFile("pending", ".apk");
        InstallPromptManager prompts = InstallPromptManager.getInstance();
        // Records a pending install for a package that is not installed, with ids 31, 32 and 33
        // and the temp apk as its path.
        prompts.addRecord(31, 32, 33, "com.example.notinstalled", "Demo", "file", apk.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] completed = {false};
        // showPendingDialog returns true when it shows a dialog, and showing the reminder logs one
        // event.
        assertTrue(prompts.showPendingDialog(activity, true, () -> completed[0] = true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(prompts.isPendingPackage("com.example.notinstalled"));
        assertEquals(1, events.size());

        // Clicking install logs a second event and dismisses the dialog; the completion callback
        // is not run on this path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertFalse(dialog.isShowing());
        assertFalse(completed[0]);
        // shown once: the records were taken
        assertFalse(prompts.showPendingDialog(activity, true, null));
    }

    @Test
    public void theDelayedInstallIsGatedByAHiddenSwitch() throws Exception {
        // The dispatcher's private handler is read by reflection, so the test can look for message
        // 200 directly.
        java.lang.reflect.Field field = EventDispatcher.class.getDeclaredField("handler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(EventDispatcher.getInstance());
        // Clears any message 200 left over, so the first check starts from none.
        handler.removeMessages(200);
        // With setUp's empty config the switch is off, so nothing is scheduled.
        EventDispatcher.getInstance().scheduleEvent(41, 42, 43, "com.example.demo", "Demo", "file", "/nowhere.apk");
        assertFalse(handler.hasMessages(200));
        // with the switch (its key is hidden, so it is read under "") on, the install is scheduled
        DownloadGlobalState.initAppConfig(() -> {
            try {
                return new JSONObject().put("", 1);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        EventDispatcher.getInstance().scheduleEvent(41, 42, 43, "com.example.demo", "Demo", "file", "/nowhere.apk");
        assertTrue(handler.hasMessages(200));
        // Removed so the scheduled install does not fire later in another test.
        handler.removeMessages(200);
    }

    @Test
    public void openingAnInstalledAppStopsAtItsHiddenIntentActionAndIsReportedFailed() {
        EventModel event = new EventModel("http://127.0.0.1:1/open", "", "label");
        event.setDownloadId(51);
        // The event is cached under the package name with download id 51, and the install event
        // for that package picks it up.
        AppEventCache.getInstance().cachePendingEvent("com.example.opened", event);
        AppEventCache.getInstance().handleInstalled(app, "com.example.opened");
        // the default event, then the failure: the hidden action "" resolves no activity
        assertEquals(2, events.size());
        // A second install event for the same package logs nothing more, so the first one used up
        // the cached event.
        AppEventCache.getInstance().handleInstalled(app, "com.example.opened");
        assertEquals(2, events.size());
    }

    @Test
    public void theFileCleanerIsOffBehindAHiddenSwitch() throws Exception {
        // A real temp apk lets the test confirm that deleteApkAndNotify leaves the file on disk
        // while its switch is off.
        File apk = File.createTempFile("kept", ".apk");
        // The file's name goes through setUrl and its directory through setSavePath, so the info
        // points at the temp file.
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1:1/kept.apk").setUrl(apk.getName())
                .setSavePath(apk.getParent()).build();
        DownloadFileCleaner.getInstance().deleteApkAndNotify(app, info);
        assertTrue(apk.exists());
    }

    @Test
    public void theDownloadReportGoesToTheHostRequestWithItsHiddenUrl() throws Exception {
        List<String> urls = new CopyOnWriteArrayList<>();
        // The host's download callback records each request URL; the report reaches it
        // asynchronously, so waitFor polls.
        DownloadGlobalState.setDownloadCallback((method, url, params, listener) -> urls.add(url));
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1:1/r.apk").setUrl("r.apk").build();
        DownloadEventReporter.reportDownloadEvent(info, 61, "extra", "com.example.demo");
        waitFor(() -> !urls.isEmpty());
        // The report URL is hidden and reads as "", so the single request carries an empty URL.
        assertEquals(java.util.Collections.singletonList(""), urls);
        // Cleared so later tests do not feed this recorder.
        DownloadGlobalState.setDownloadCallback(null);
    }

    /**
     * Records each callback by name in call order and only appends to the given list, so a test
     * can compare the list's string form.
     */
    static class RecordingCallback implements DownloadStatusCallback {
        final List<String> seen;

        RecordingCallback(List<String> seen) {
            this.seen = seen;
        }

        public void onProgress(DownloadEventInfo info, int percent) { seen.add("progress"); }
        public void onPause(DownloadEventInfo info, int percent) { seen.add("pause"); }
        public void onCancel() { seen.add("cancel"); }
        public void onFailure(DownloadEventInfo info) { seen.add("failure"); }
        public void onSuccess(DownloadEventInfo info) { seen.add("success"); }
        public void onComplete(DownloadEventInfo info) { seen.add("complete"); }
    }
}
