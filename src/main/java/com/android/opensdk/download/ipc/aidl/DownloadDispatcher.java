package com.android.opensdk.download.ipc.aidl;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.model.TaskConfig;

import java.io.File;
import java.util.List;

/**
 * The app's entry to the downloader: each call goes to the IDownloadService of this process (DownloadBinder),
 * and a failed call is logged and answered with nothing.
 */
public class DownloadDispatcher {
    private static volatile DownloadDispatcher instance;

    private final IDownloadService service;

    private DownloadDispatcher() {
        this.service = DownloadBinder.getInstance();
    }

    public static DownloadDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    Context appContext = context != null ? context.getApplicationContext() : null;
                    if (appContext != null && AppContextHolder.getContext() == null) {
                        AppContextHolder.setContext(appContext);
                    }
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    /** Runs a task (with its listeners) in this process's downloader. */
    public boolean enqueue(TaskConfig task) {
        return DownloadBinder.getInstance().addTask(task);
    }

    public DownloadInfo getDownloadInfo(int id) {
        try {
            return service.getTaskInfo(id);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<DownloadInfo> getDownloadInfoList(String mimeType) {
        try {
            return service.getDownloadList(mimeType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Drops a finished download (failed or cancelled) with its files. */
    public void removeDownloadInfo(int id) {
        clearDownloadData(id);
    }

    /** A click on a paused download's notification: it goes on. */
    public void markFailed(int id) {
        resume(id);
    }

    /** A click on a running download's notification: it pauses. */
    public void markDownloading(int id) {
        try {
            service.pauseTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Back online: runs again the failed downloads of these mime types. */
    public void resumeDownloads(List<String> mimeTypes) {
        if (mimeTypes == null) {
            return;
        }
        for (String mimeType : mimeTypes) {
            List<DownloadInfo> infos;
            try {
                infos = service.queryByName(mimeType);
            } catch (RemoteException e) {
                e.printStackTrace();
                continue;
            }
            if (infos == null) {
                continue;
            }
            for (DownloadInfo info : infos) {
                if (info != null && info.getStatus() == -1) {
                    resume(info.getDownloadId());
                }
            }
        }
    }

    /** Drops the records of the succeeded downloads of these mime types whose file is gone. */
    public void cleanup(List<String> mimeTypes) {
        if (mimeTypes == null) {
            return;
        }
        for (String mimeType : mimeTypes) {
            List<DownloadInfo> infos;
            try {
                infos = service.getDownloadsByUrl(mimeType);
            } catch (RemoteException e) {
                e.printStackTrace();
                continue;
            }
            if (infos == null) {
                continue;
            }
            for (DownloadInfo info : infos) {
                if (info != null && !TextUtils.isEmpty(info.getSavePath()) && !TextUtils.isEmpty(info.getUrl())
                        && !new File(info.getSavePath(), info.getUrl()).exists()) {
                    try {
                        service.removeRecord(info.getDownloadId());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void cancel(int id) {
        try {
            service.cancelTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resume(int id) {
        try {
            service.resumeTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Cancels a download and drops its record and files. */
    public void clearDownloadData(int id) {
        try {
            service.deleteTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearDownload(int id) {
        clearDownloadData(id);
    }
}
