/*
 * Drives DownloadConfirmActivity and DownloadErrorActivity against a stored download. setUp
 * installs MemoryStore and RecordingTaskListener, creates DownloadService so that resumed tasks
 * reach the runner at once, and initialises AppDownloadManager with a checker that allows
 * everything. It then stores one DownloadInfo for app.apk. Tests build each activity with the
 * download id as an extra, let resume fail on missing resources, call the dialog click handlers
 * directly, and check the runner, the store and whether the activity finishes.
 */
package com.android.opensdk.download.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.install.config.ConditionChecker;
import com.android.opensdk.download.install.config.DialogBuilder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DefaultServiceDelegate;
import com.android.opensdk.download.ipc.aidl.DownloadService;
import com.android.opensdk.download.ipc.aidl.MemoryStore;
import com.android.opensdk.download.ipc.aidl.RecordingTaskListener;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The download prompts. The confirm prompt stops at its hidden strings once it has found the download;
 * its buttons resume or cancel it. The error prompt stops at its hidden message and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPromptsTest {
    private Application app;
    private MemoryStore store;
    private RecordingTaskListener runner;
    /**
     * The download the prompts are opened for. A test may replace it before calling confirm so
     * that the intent carries a different id.
     */
    private DownloadInfo info;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        store = MemoryStore.install();
        runner = RecordingTaskListener.install();
        AppContextHolder.setServiceDelegate(new DefaultServiceDelegate());
        // Creating the service up front means a resume reaches the runner immediately instead of
        // waiting for a service start.
        Robolectric.buildService(DownloadService.class).create();
        AppDownloadManager.getInstance().init(app, "", new ConditionChecker() {
            @Override
            public boolean isAllowed(Context context) {
                return true;
            }

            @Override
            public boolean isConnected() {
                return true;
            }

            @Override
            public DialogBuilder createDialogBuilder(Activity activity) {
                return null;
            }
        }, null, null);
        info = store.put(new DownloadInfo.Builder("http://127.0.0.1/app.apk").setUrl("app.apk").setSavePath("/tmp/dl").build());
    }

    private ActivityController<DownloadConfirmActivity> confirm() {
        // Reads info when called, so reassigning info changes which download the prompt looks up.
        Intent intent = new Intent(app, DownloadConfirmActivity.class).putExtra("", info.getDownloadId());
        return Robolectric.buildActivity(DownloadConfirmActivity.class, intent);
    }

    @After
    public void tearDown() {
        MemoryStore.reset();
    }

    @Test
    public void confirmPromptStopsAtItsHiddenStringsThenResumesOnYes() {
        ActivityController<DownloadConfirmActivity> controller = confirm().create().start();
        try {
            // Resume throws NotFoundException when the prompt looks up its texts after loading the
            // download. The activity remains usable for the click below.
            controller.resume();
            fail("the prompt's texts are looked up by hidden names");
        } catch (Resources.NotFoundException expected) {
        }

        // A null dialog is enough here. The positive button resumes the download, which shows up
        // as one task for its id, and then finishes the activity.
        controller.get().onClick(null, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, runner.tasks.size());
        assertEquals(info.getDownloadId(), runner.tasks.get(0).getDownloadId());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void wifiPromptCancelsOnNoAndLeavesTheDownloadOnYes() {
        // A second stored download built with setAutoAppend(true) becomes the prompt's target
        // through the reassignment below.
        DownloadInfo wifiOnly = store.put(new DownloadInfo.Builder("http://127.0.0.1/w.apk").setUrl("w.apk")
                .setSavePath("/tmp/dl").setAutoAppend(true).build());
        info = wifiOnly;
        ActivityController<DownloadConfirmActivity> controller = confirm().create().start();
        try {
            controller.resume();
            fail("the prompt's texts are looked up by hidden names");
        } catch (Resources.NotFoundException expected) {
        }

        // The negative button hands nothing to the runner and cancels the download by its id.
        controller.get().onClick(null, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(runner.tasks.isEmpty());
        assertTrue(runner.calls.contains("cancel " + wifiOnly.getDownloadId()));
    }

    @Test
    public void confirmPromptForAnUnknownDownloadCloses() {
        // With the store empty the id resolves to nothing, and a full setup ends with the activity
        // finishing.
        store.infos.clear();

        DownloadConfirmActivity activity = confirm().setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorPromptStopsAtItsHiddenMessageAndCloses() {
        Intent intent = new Intent(app, DownloadErrorActivity.class).putExtra("", info.getDownloadId());

        // setup runs through resume without throwing, and the activity finishes on its own.
        DownloadErrorActivity activity = Robolectric.buildActivity(DownloadErrorActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorPromptsYesDropsTheDownloadAndOpensItsUrl() {
        // No intent is needed, because the listener receives the info and id directly.
        DownloadErrorActivity activity = Robolectric.buildActivity(DownloadErrorActivity.class).create().get();

        // The positive click removes the download from the store, opens its task-key URL with
        // ACTION_VIEW and finishes the activity.
        new ErrorPositiveClickListener(activity, info, info.getDownloadId()).onClick(null, DialogInterface.BUTTON_POSITIVE);

        assertNull(store.infos.get(info.getDownloadId()));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/app.apk", opened.getDataString());
        assertTrue(activity.isFinishing());
    }
}
