/*
 * Checks what CleanupTask's background step does with a pending download. When the shadowed
 * external storage reports free space, the step removes the download's key from the pending store;
 * when it reports none, the key stays. Each test sets the global app context first and registers
 * StatFs numbers for the external storage directory before building the DownloadInfo.
 */
package com.ss.android.downloadlib.a.cleanup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.event.cleanup.PendingTaskStore;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** CleanupTask: after cleaning, a download that stopped for want of space is resumed once there is room. */
@RunWith(RobolectricTestRunner.class)
public class CleanupTaskTest {
    @Test
    public void aPendingDownloadIsResumedAfterTheCleanup() {
        DownloadGlobalState.setAppContext(RuntimeEnvironment.getApplication());
        // registerStats takes the block count, free blocks and available blocks: 1000, 500, 500
        // reports half the blocks as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        // The URL is a loopback address on port 1; the file name is given through setUrl.
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1:1/full.apk").setUrl("full.apk").build();
        // The key is added to the pending store by hand, and the next assert confirms it is there
        // before the cleanup runs.
        PendingTaskStore.getInstance().add(info.getTaskKey());
        assertTrue(PendingTaskStore.getInstance().contains(info.getTaskKey()));
        // doInBackground is called directly, so the cleanup runs synchronously on the test thread.
        new CleanupTask().doInBackground(info);
        assertFalse(PendingTaskStore.getInstance().contains(info.getTaskKey()));
    }

    @Test
    public void withoutRoomThePendingDownloadWaits() {
        DownloadGlobalState.setAppContext(RuntimeEnvironment.getApplication());
        // 0 free and 0 available blocks means no room, so the pending key must stay.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1:1/wait.apk").setUrl("wait.apk").build();
        PendingTaskStore.getInstance().add(info.getTaskKey());
        new CleanupTask().doInBackground(info);
        assertTrue(PendingTaskStore.getInstance().contains(info.getTaskKey()));
    }
}
