/*
 * Declares the persistence operations of the download engine, keyed by the int download id. The
 * status setters (progress, connected, failed, completed, paused, retry, prepared, waiting and
 * updateInfoValue) each return a DownloadInfo. The chunk setters and chunk inserts return nothing.
 * Three list queries select infos by a group key. Chunks are read per download and removed all at
 * once per download.
 */
package com.android.opensdk.download.ipc.aidl;

import com.ss.android.socialbase.downloader.info.DownloadChunk;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.util.List;

/**
 * Storage of download tasks and their chunks (DownloadStore keeps them in SQLite).
 */
public interface DownloadTaskStorage {
    DownloadInfo getCachedDownloadInfo(int downloadId);

    DownloadInfo updateInfoValue(int downloadId, int status);

    DownloadInfo updateProgress(int downloadId, long totalBytes);

    DownloadInfo updateConnected(int downloadId, long lastModified, String eTag, String contentEncoding);

    List<DownloadInfo> getDownloadInfoList(String groupKey);

    /**
     * Both sub-chunk setters take the same three keys: the download id, the expected index and the
     * sub index. They differ only in whether the value is an int or a long.
     */
    void updateSubChunkIndex(int downloadId, int expectedIndex, int subIndex, int value);

    void updateSubChunkOffset(int downloadId, int expectedIndex, int subIndex, long value);

    void updateChunkOffset(int downloadId, int chunkIndex, long startOffset);

    void updateChunkCount(int downloadId, int chunkCount);

    void addDownloadChunk(DownloadChunk chunk);

    DownloadInfo updateFailed(int downloadId, long retryAt);

    List<DownloadInfo> getFailedDownloadInfos(String groupKey);

    void addSubDownloadChunk(DownloadChunk chunk);

    boolean isLoaded();

    boolean updateDownloadInfo(DownloadInfo info);

    void insertDownloadInfo(DownloadInfo info);

    DownloadInfo getDownloadInfo(int downloadId);

    DownloadInfo updateCompleted(int downloadId, long lastModified);

    List<DownloadInfo> getSuccessfulDownloadInfos(String groupKey);

    DownloadInfo updatePaused(int downloadId, long lastModified);

    List<DownloadChunk> getDownloadChunks(int downloadId);

    void removeAllDownloadChunks(int downloadId);

    boolean removeDownloadInfo(int downloadId);

    DownloadInfo updateRetry(int downloadId);

    DownloadInfo updatePrepared(int downloadId);

    DownloadInfo updateWaiting(int downloadId);

    void clearCache(int downloadId);
}
