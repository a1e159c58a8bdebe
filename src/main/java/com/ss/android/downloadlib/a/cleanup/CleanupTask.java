/*
 * Holds one background cleanup pass over downloaded files, run through AsyncTask with the
 * triggering download as its first argument. It measures free external storage, deletes expired or
 * unneeded files from two separate download lists, then measures free storage again. The
 * difference is the space reclaimed. If the trigger download is parked in the pending-task store
 * and now fits, it is resumed and unparked. The result is reported when the download's extra data
 * marks it for reporting.
 */
package com.ss.android.downloadlib.a.cleanup;

import android.os.AsyncTask;
import android.os.Environment;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.AppDownloadManager;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.downloadlib.DownloadAdManager;
import com.ss.android.downloadlib.event.DownloadEventHelper;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 清理下载文件任务
 */

public class CleanupTask extends AsyncTask<DownloadInfo, String, String> {

    /**
     * Walks the app-level download list and removes each target file that is at least seven days
     * old. It also clears that download's stored record so the entry does not outlive its file.
     */
    private void deleteExpiredFiles() {
        List<DownloadInfo> lists = AppDownloadManager.getInstance().getDownloadInfos(DownloadGlobalState.getAppContext());
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                DownloadInfo infos = lists.get(i);
                File file = new File(infos.getTargetFilePath(), infos.getUrlFileName());
                long lastActivityTime = file.lastModified();
                // The age threshold is 7 * 24 * 3600 * 1000L = 604,800,000 ms, which is seven
                // days. The isFile check also excludes directories that happen to carry the same
                // name.
                if (file.isFile() && file.exists() && (System.currentTimeMillis() - lastActivityTime) >= 7 * 24 * 3600 * 1000L) {
                    deleteFile(file);
                    // Runs only after the file has been deleted. A download whose file is missing
                    // or younger than the threshold keeps its stored data.
                    DownloadDispatcher.getInstance(DownloadGlobalState.getAppContext()).clearDownloadData(infos.getDownloadId());
                }
            }
        }
    }

    // 覆写文件内容后再删除文件
    private void deleteFile(File path) {
        // The stream is opened in truncating mode, so the old contents are replaced by whatever
        // bytes are written next.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(XorStringDecoder.decode("", "").getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        // Runs whether or not the overwrite succeeded, so a write or close failure never keeps the
        // file on disk.
        path.delete();
    }

    private void deleteUnusedFiles() {
        // This list comes from the dispatcher, not from the app download manager used by
        // deleteExpiredFiles. The two passes can therefore see different entries.
        List<DownloadInfo> downloadInfoList = DownloadDispatcher.getInstance(DownloadGlobalState.getAppContext()).getDownloadInfoList(XorStringDecoder.decode("", ""));
        if (downloadInfoList == null || downloadInfoList.isEmpty()) {
            return;
        }
        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            if (downloadInfo == null) {
                continue;
            }
            // The path is built from the save path plus the entry's URL, joined by the platform
            // separator. Entries whose built path does not exist are skipped.
            String apkFilePath = downloadInfo.getSavePath() + File.separator + downloadInfo.getUrl();
            File apkFile = new File(apkFilePath);
            if (!apkFile.exists()) {
                continue;
            }
            boolean shouldClean;
            long lastActivityTime = apkFile.lastModified();
            shouldClean = System.currentTimeMillis() - lastActivityTime >= 7 * 24 * 3600 * 1000L;
            // A file under seven days old is still cleaned when the version check on its APK
            // returns true. Because of short-circuiting, that check only runs when the age test
            // fails.
            shouldClean = shouldClean || AppUtils.isApkVersionNotNewer(DownloadGlobalState.getAppContext(), apkFilePath);

            if (shouldClean) {
                deleteFile(apkFile);
            }
        }
    }

    @Override
    protected String doInBackground(DownloadInfo... infos) {
        // Without a trigger download there is nothing to resume or report, so no cleanup happens
        // at all. Only infos[0] is used.
        if (infos == null || infos.length <= 0) {
            return null;
        }
        long availableMem1 = 0;
        long availableMem2 = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        try {
            // If this read throws, the value stays 0. The reclaimed size then equals the whole
            // free space measured afterwards.
            availableMem1 = DownloadUtils.getAvailableSpace(sdcardDir.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadInfo downloadInfo = infos[0];
        if (DownloadGlobalState.getActivityLifecycleHook() != null) {
            DownloadGlobalState.getActivityLifecycleHook().onCleanupStart();
        }
        deleteExpiredFiles();
        deleteUnusedFiles();
        try {
            availableMem2 = DownloadUtils.getAvailableSpace(sdcardDir.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: 500 MB free before and 650 MB free after gives a cleanupSize of 150 MB.
        long cleanupSize = availableMem2 - availableMem1;
        // Resumes only when the free space after cleanup exceeds the download's total bytes and
        // its task key is in the pending store. The key is removed afterwards so the same task is
        // not resumed twice.
        if (availableMem2 > downloadInfo.getTotalBytes() && com.ss.android.downloadlib.event.cleanup.PendingTaskStore.getInstance().contains(downloadInfo.getTaskKey())) {
            DownloadDispatcher.getInstance(DownloadGlobalState.getAppContext()).resume(downloadInfo.getDownloadId());
            com.ss.android.downloadlib.event.cleanup.PendingTaskStore.getInstance().remove(downloadInfo.getTaskKey());
        }
        // Passes the free space measured before cleanup, not after.
        reportCleanup(downloadInfo, cleanupSize, availableMem1);
        return null;
    }

    public void reportCleanup(DownloadInfo downloadInfo, long cleanupSize, long availableMem) {
        long isDirectDownloadAd = DownloadEventHelper.parseExtraValue(downloadInfo);

        // A result of zero or below means the download is not reported.
        if (isDirectDownloadAd > 0) {
            DownloadAdManager.getInstance().reportDownloadInfo(isDirectDownloadAd, downloadInfo, cleanupSize, availableMem);
        }

    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

    }
}
