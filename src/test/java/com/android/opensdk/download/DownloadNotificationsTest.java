/*
 * Checks how downloads and their notifications move between AppDownloadManager, DownloadManager
 * and NotificationService under Robolectric. setUp puts MemoryStore in place as task storage and
 * RecordingTaskListener as the runner, so enqueued work is captured as TaskConfig objects instead
 * of being run. The status lambda passed to init appends each reported status to statuses. Tests
 * then drive a recorded task's listener, or call DownloadManager directly, and read the
 * application's started-service queue to see whether a notification was handed to
 * NotificationService. tearDown restores the shared AppContextHolder state, because every test
 * reaches the managers through getInstance.
 */
package com.android.opensdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.install.DownloadConfig;
import com.android.opensdk.download.install.DownloadNotification;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DefaultServiceDelegate;
import com.android.opensdk.download.ipc.aidl.MemoryStore;
import com.android.opensdk.download.ipc.aidl.RecordingTaskListener;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Download notifications. A download enqueued with its notification gets a DownloadNotification item;
 * its progress builds the notification up to the hidden icon name, and posting goes through NotificationService,
 * which stops at its hidden action.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationsTest {
    private Application app;
    private RecordingTaskListener runner;
    /**
     * Filled only by the status lambda given to init in setUp, so the last entry is the most
     * recent status reported for any download.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Context, storage, runner and service delegate are all set before init, so any task
        // created in a test lands in the in-memory store and the recorder.
        AppContextHolder.setContext(app);
        MemoryStore.install();
        runner = RecordingTaskListener.install();
        AppContextHolder.setServiceDelegate(new DefaultServiceDelegate());
        AppDownloadManager.getInstance().init(app, "", null, null,
                (info, e, status) -> statuses.add(status));
    }

    @After
    public void tearDown() {
        MemoryStore.reset();
    }

    @Test
    public void progressOfAnEnqueuedDownloadStopsAtTheHiddenIcon() {
        // The config asks for a notification, and the assertions below expect a nonzero id with a
        // DownloadNotification registered under it.
        int id = AppDownloadManager.getInstance().enqueueTask(new DownloadConfig(app, "app.apk")
                .setUrl("http://127.0.0.1/app.apk").setSavePath(app.getFilesDir().getPath()).setShowNotification(true));

        assertTrue(id != 0);
        assertTrue(DownloadManager.getInstance().getTask(id) instanceof DownloadNotification);
        // Enqueuing only starts the downloader service. Creating that service from the intent it
        // started is what hands the task to the runner, which makes the last recorded TaskConfig
        // this download.
        Intent host = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.android.opensdk.download.ipc.aidl.DownloadService.class, host).create();
        TaskConfig task = runner.tasks.get(runner.tasks.size() - 1);
        assertEquals(id, task.getDownloadId());

        DownloadInfo info = task.getDownloadInfo();
        // Status 4 with 100 total bytes is fed straight into the task's own listener, as the
        // engine would do when reporting progress.
        info.setStatusCode(4);
        info.setTotalBytes(100);
        task.getDownloadListener().onProgress(info);

        // Both the host status callback and the task registered with DownloadManager end up at 4,
        // so a single progress call reaches each of them.
        assertEquals(Integer.valueOf(4), statuses.get(statuses.size() - 1));
        assertEquals(4, DownloadManager.getInstance().getTask(id).getStatus());
        // No icon under the hidden name: nothing is posted.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void postingStopsAtTheServicesHiddenAction() {
        // Only a minimal notification on channel c is needed, because showNotification checks just
        // for a nonzero id and a non-null notification.
        Notification notification = new Notification.Builder(app, "c").build();

        DownloadManager.getInstance().showNotification(7, notification);

        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        // Delivering a start command runs the service on the received intent. Even so, the
        // notification manager still holds nothing afterwards.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(manager).size());
    }

    @Test
    public void nothingIsPostedWithoutAnIdOrANotification() {
        // Id 0, a null notification, and a cancel for id 0 are each dropped before any service is
        // started, so the started-service queue stays empty.
        DownloadManager.getInstance().showNotification(0, new Notification());
        DownloadManager.getInstance().showNotification(3, null);
        DownloadManager.getInstance().cancelNotification(0);

        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void dismissingATaskDropsItAndCancelsItsNotification() {
        // A task with id 5 is built by hand and registered directly, skipping enqueueTask and the
        // service round trip.
        DownloadNotification item = new DownloadNotification(app, 5, "t", "/tmp", "a.apk", null);
        DownloadManager.getInstance().registerTask(item);

        // Dismissing removes id 5 from DownloadManager and also starts NotificationService to
        // cancel its notification, which shows up as the next started service.
        DownloadManager.getInstance().dismissTask(5);

        assertNull(DownloadManager.getInstance().getTask(5));
        assertEquals(NotificationService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
