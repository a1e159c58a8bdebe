/*
 * Holds one task: a fixed DownloadInfo and optional overrides for segment sizing, extra objects,
 * the network client, a run permit and a listener. Each setter returns this, so a task can be
 * built in one chained expression. A field that is never set stays null.
 */
package com.ss.android.socialbase.downloader.model;

import com.android.opensdk.download.ipc.aidl.NetClient;
import com.android.opensdk.download.ipc.aidl.SegmentSizer;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.ipc.DownloadListener;
import com.ss.android.socialbase.downloader.ipc.TaskExtras;
import com.ss.android.socialbase.downloader.ipc.TaskPermit;

/**
 * One download task: its DownloadInfo and what the task brings to the engine in place of the
 * defaults of AppContextHolder.
 */
public class TaskConfig {
    /**
     * This is the only final field. It is set once in the constructor and may be null.
     */
    private final DownloadInfo downloadInfo;
    private SegmentSizer segmentSizer;
    private TaskExtras extras;
    private NetClient netClient;
    /**
     * If this permit answers true from shouldIntercept, the task is kept from running.
     */
    private TaskPermit taskPermit;
    private DownloadListener downloadListener;

    public TaskConfig(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    /**
     * Returns 0 when no DownloadInfo was given, rather than throwing.
     */
    public int getDownloadId() {
        return this.downloadInfo != null ? this.downloadInfo.getDownloadId() : 0;
    }

    public SegmentSizer getSegmentSizer() {
        return this.segmentSizer;
    }

    /**
     * Returns this so that calls chain, as in new
     * TaskConfig(info).setNetClient(client).setTaskPermit(permit).
     */
    public TaskConfig setSegmentSizer(SegmentSizer segmentSizer) {
        this.segmentSizer = segmentSizer;
        return this;
    }

    public TaskExtras getExtras() {
        return this.extras;
    }

    public TaskConfig setExtras(TaskExtras extras) {
        this.extras = extras;
        return this;
    }

    public NetClient getNetClient() {
        return this.netClient;
    }

    public TaskConfig setNetClient(NetClient netClient) {
        this.netClient = netClient;
        return this;
    }

    public TaskPermit getTaskPermit() {
        return this.taskPermit;
    }

    public TaskConfig setTaskPermit(TaskPermit taskPermit) {
        this.taskPermit = taskPermit;
        return this;
    }

    public DownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    public TaskConfig setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }
}
