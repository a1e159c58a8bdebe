package com.ss.android.socialbase.downloader.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.AppContextProvider;
import com.android.opensdk.download.ipc.aidl.DownloadController;
import com.android.opensdk.download.ipc.aidl.DownloadExecutor;
import com.android.opensdk.download.ipc.aidl.DownloadTaskStorage;
import com.android.opensdk.download.ipc.aidl.NetClient;
import com.android.opensdk.download.ipc.aidl.SegmentSizer;
import com.android.opensdk.download.ipc.core.DownloadListener;
import com.android.opensdk.download.ipc.aidl.DownloadService;
import com.android.opensdk.download.ipc.core.TaskListener;
import com.android.opensdk.download.ipc.core.ThreadPool;
import com.ss.android.socialbase.downloader.constants.ConnectState;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.ExecMode;
import com.ss.android.socialbase.downloader.constants.RunState;
import com.ss.android.socialbase.downloader.exception.AlreadyDownloadedException;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadFlowException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.exception.DownloadStatusException;
import com.ss.android.socialbase.downloader.exception.RangeMismatchException;
import com.ss.android.socialbase.downloader.exception.RangeOverflowException;
import com.ss.android.socialbase.downloader.exception.RetryAction;
import com.ss.android.socialbase.downloader.ipc.TaskExtras;
import com.ss.android.socialbase.downloader.ipc.TaskPermit;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.socialbase.downloader.info.DownloadChunk;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.FileWriter;
import com.ss.android.socialbase.downloader.info.HttpHeader;
import com.ss.android.socialbase.downloader.model.TaskConfig;
import com.ss.android.socialbase.downloader.network.ConnectionHandle;
import com.ss.android.socialbase.downloader.network.NetworkSampler;
import com.ss.android.socialbase.downloader.network.NetworkType;
import com.ss.android.socialbase.downloader.network.NetworkTypeProvider;
import com.ss.android.socialbase.downloader.network.ResponseInfo;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

public class DownloadTaskRunner implements TaskControl, Runnable {

    private static final String TAG;

    static {
        TAG = "c";
    }
    private final TaskConfig taskConfig;
    private volatile boolean fileDeleted = false;//最大范围只清空一次
    private SegmentSizer database;
    private final DownloadTaskStorage dbStore;
    private final SegmentSizer sizer;
    private final AppContextProvider splitStrategy;
    private final DownloadController eventDispatcher;
    private final ArrayList<ChunkWorker> workers = new ArrayList<>();
    private volatile DownloadException lastError;
    private volatile RunState status = RunState.NONE;
    private DownloadInfo taskInfo;
    private NetClient netClient;
    private ConnectionHandle connection;
    private ResponseInfo pendingConnection;
    private DownloadListener listener = null;
    private String errorMessage;
    private DownloadExecutor segmentDownloader;
    private AlarmManager alarmManager;
    private final AtomicBoolean running;
    private volatile int retryLeft = 5;
    private boolean needRetry = false;
    public DownloadTaskRunner(TaskConfig taskConfig, Handler handler) {
        this.useFallback = false;
        this.taskConfig = taskConfig;
        if (taskConfig != null) {
            this.taskInfo = taskConfig.getDownloadInfo();
            this.database = taskConfig.getSegmentSizer();
            TaskExtras listener = taskConfig.getExtras();
            if (listener != null
                    && listener instanceof DownloadListener) {
                this.listener = (DownloadListener) listener;
            }
            this.netClient = taskConfig.getNetClient() != null ? taskConfig.getNetClient()
                    : AppContextHolder.getNetClient();
        }

        if (this.taskInfo != null) {
            this.retryCounter = new AtomicInteger(this.taskInfo.getMaxRetry()
                    - this.taskInfo.getRetriedCount());
        }
        this.dbStore = AppContextHolder.getTaskStorage();
        this.sizer = AppContextHolder.getSegmentSizer();
        this.splitStrategy = AppContextHolder.getAppContextProvider();
        this.eventDispatcher = new DownloadController(taskConfig, handler);
        this.alarmManager = AppContextHolder.getAlarmManager();
        this.running = new AtomicBoolean(true);
    }

    private int computeSegmentCount(long totalBytes,
                                    List<DownloadChunk> blocks) {
        int segmentCount;
        if (canDownload()) {
            if (this.resumable) {
                if (blocks != null) {
                    segmentCount = blocks.size();
                } else {
                    segmentCount = this.taskInfo.getChunkCount();
                }
            } else {
                segmentCount = (this.database != null ? this.database : this.sizer)
                        .getSegmentCount(totalBytes);
                NetworkType networkType = NetworkTypeProvider.getInstance().getNetworkType();
                Logger.logIfEnabled(TAG,
                        String.format(XorStringDecoder.decode("", ""), networkType.name()));
                this.taskInfo.setNetworkQuality(networkType.name());
                if (this.splitStrategy != null) {
                    segmentCount = this.splitStrategy.adjustSegmentCount(segmentCount,
                            networkType);
                }
            }
            if (segmentCount <= 0) {
                segmentCount = 1;
            }
        } else {
            segmentCount = 1;
        }
        if (Logger.isLoggable()) {
            Logger.logIfEnabled(TAG, String.format(XorStringDecoder.decode("", ""),
                    String.valueOf(segmentCount),
                    this.taskInfo.getUrl(),
                    String.valueOf(totalBytes)));
        }
        return segmentCount;
    }

    private long findMinStart(List<DownloadChunk> blocks) {
        long minStart = -1L;
        if (this.resumable && blocks != null && !blocks.isEmpty()) {
            for (DownloadChunk block : blocks) {
                if (block != null
                        && ((block.getCurrentBytes() <= block
                        .getEndOffset() || block.getEndOffset() == 0L)
                        && (minStart == -1L || minStart > block
                        .getCurrentBytes()))) {
                    minStart = block.getCurrentBytes();
                }
            }
        }
        return minStart;
    }

    private DownloadChunk reuseBlock(DownloadChunk block, int workerId) {
        boolean finished = block.isUnset();
        DownloadChunk candidate = null;
        if (!finished) {
            return null;
        }
        long gap = block.getRemainingBytes(true);
        Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + gap + XorStringDecoder.decode("", "") + workerId);
        boolean shouldCheckSplit = false;
        if (!block.hasSubChunks() && gap > DownloadConstants.SPLIT_THRESHOLD
                && this.taskInfo.isChunkSplitEnabled()) {
            List<DownloadChunk> splitBlocks = block
                    .split(this.taskInfo.getChunkCount(),
                            this.taskInfo.getTotalBytes());
            if (splitBlocks != null) {
                for (DownloadChunk tmp : splitBlocks) {
                    this.dbStore.addSubDownloadChunk(tmp);
                }
            }
            shouldCheckSplit = true;
        } else if (block.hasSubChunks()) {
            shouldCheckSplit = true;
        }
        if (shouldCheckSplit && block.hasSubChunks()) {
            for (int idx = 1; idx < block.getSubChunks().size(); ++idx) {
                DownloadChunk tmp = (DownloadChunk) block.getSubChunks().get(idx);
                if (tmp != null) {
                    Logger.logIfEnabled(TAG,
                            XorStringDecoder.decode("", "")
                                    + tmp.getThreadId() + XorStringDecoder.decode("", "") + tmp.getCurrentBytes()
                                    + XorStringDecoder.decode("", "") + tmp.getStartOffset()
                                    + XorStringDecoder.decode("", "") + tmp.getTotalLength());
                    if (tmp.getThreadId() >= 0 && (tmp.isCompleted() || tmp.isEnabled())) {
                        continue;
                    }
                    candidate = tmp;
                    break;
                }
            }
            if (candidate != null) {
                long remaining = block.getCurrentBytes();
                Logger.logIfEnabled(TAG,
                        XorStringDecoder.decode("", "") + block.getThreadId() +
                                XorStringDecoder.decode("", "") + remaining + XorStringDecoder.decode("", "")
                                + workerId + XorStringDecoder.decode("", "")
                                + candidate.getThreadId());
                this.dbStore.updateSubChunkIndex(candidate.getIndex(),
                        candidate.getThreadId(), candidate.getStatus(),
                        workerId);
                candidate.setThreadId(workerId);
                candidate.setEnabled(true);
            }
        }
        return candidate;
    }

    private List<HttpHeader> buildChunkHeaders(DownloadChunk block) {
        return DownloadUtils.appendRangeHeaders(this.taskInfo.getSegments(), this.taskInfo.getETag(), block);
    }

    private void checkSegmentCount(int expectedCount,
                                   List<DownloadChunk> blocks) throws DownloadException {
        if (blocks.size() == expectedCount) {
            startWorkers(blocks, this.taskInfo.getTotalBytes());
            return;
        }
        throw new DownloadException(1033, new IllegalArgumentException());
    }

    private void splitIntoSegments(long totalBytes, int segmentCount)
            throws DownloadException {
        long perChunk = totalBytes / segmentCount;
        int downloadId = this.taskInfo.getDownloadId();
        List<DownloadChunk> chunks = new ArrayList<>();
        long rangeStart = 0L;
        long rangeEnd = 0L;

        for (int idx = 0; idx < segmentCount; ++idx) {
            if (idx == segmentCount - 1) {
                rangeEnd = 0L;
            } else {
                rangeEnd = rangeStart + perChunk - 1L;
            }

            DownloadChunk chunk = new DownloadChunk.Builder(downloadId)
                    .setThreadId(idx).setStartOffset(rangeStart).setLastBytes(rangeStart)
                    .setDownloadedBytes(rangeStart).setEndOffset(rangeEnd)
                    .build();
            chunks.add(chunk);
            this.dbStore.addDownloadChunk(chunk);
            rangeStart += perChunk;
        }

        this.taskInfo.setChunkCount(segmentCount);
        this.dbStore.updateChunkCount(downloadId, segmentCount);
        startWorkers(chunks, totalBytes);
    }

    private void preallocateFile(long totalBytes, String dirPath,
                                 String fileName) throws DownloadException {
        if (DownloadUtils.isUnknownLength(totalBytes)) {
            return;
        }
        FileWriter writer = DownloadUtils.createDownloadFile(dirPath, fileName);
        try {
            File file = new File(dirPath, fileName);
            long needed = totalBytes - file.length();
            long available = DownloadUtils.getAvailableSpace(dirPath);
            if (available < needed) {
                throw new RangeMismatchException(available, needed);
            }
            if (!this.taskInfo.isSizeLimitIgnored()
                    && needed > DownloadUtils.getMaxSingleFileSize()) {
                throw new RangeOverflowException(DownloadUtils.getMaxSingleFileSize(),
                        needed);
            }
            try {
                writer.truncate(totalBytes);
            } catch (IOException e) {
                throw new DownloadException(1040, e);
            }
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startSegmentDownload(DownloadChunk block,
                                      ConnectionHandle connectionHandle) {
        block.setTotalLength(taskInfo.getTotalBytes() - block.getCurrentBytes());
        taskInfo.setChunkCount(1);
        dbStore.updateChunkCount(taskInfo.getDownloadId(), 1);
        segmentDownloader = new DownloadExecutor(taskInfo,
                connectionHandle, block, this);
        notifySegments();
    }

    private boolean resumable;
    private boolean responseOk;
    private boolean serverError;
    private boolean lengthUnknown;
    private boolean singleSegment;
    private boolean useFallback;
    private void handleResponse(ResponseInfo responseInfo, long startOffset)
            throws DownloadException, StopSignal {
        try {
            if (responseInfo == null) {
                return;
            }
            int statusCode = responseInfo.getResponseCode();
            this.responseOk = DownloadUtils.isPartialOrOk(statusCode);
            this.serverError = DownloadUtils.isSuccessResponseCode(statusCode);
            String savedETag = this.taskInfo.getETag();
            String currentETag = responseInfo
                    .getResponseHeader(XorStringDecoder.decode("", ""));
            if (needsRestart(statusCode, savedETag, currentETag)) {
                if (!(responseInfo instanceof ConnectionHandle)) {
                    throw new DownloadHttpException(1002,
                            statusCode, "");
                }
                if (!TextUtils.isEmpty(savedETag)
                        && savedETag.equals(currentETag)) {
                    currentETag = "";
                }
                restartWithNewUrl(currentETag);
            }

            if (this.responseOk || this.serverError) {
                if (this.serverError && startOffset > 0L) {
                    if (!(responseInfo instanceof ConnectionHandle)) {
                        throw new DownloadException(1004,
                                XorStringDecoder.decode("", ""));
                    }
                    restartWithNewUrl("");
                }

                long contentLength = DownloadUtils.getContentLength(responseInfo);
                String fileName = "";
                if (TextUtils.isEmpty(this.taskInfo.getUrl())) {
                    fileName = DownloadUtils.getFileNameOrDefault(responseInfo, this.taskInfo.getEffectiveUrl());
                }

                this.lengthUnknown = DownloadUtils.isUnknownLength(contentLength);
                if (!this.lengthUnknown) {
                    contentLength += startOffset;
                }
                this.eventDispatcher.onResponse(contentLength, currentETag, fileName);
            } else if (statusCode == 403) {
                throw new DownloadException(1047,
                        XorStringDecoder.decode("", ""));
            } else {
                throw new DownloadHttpException(1004,
                        statusCode, XorStringDecoder.decode("", "") + statusCode);
            }
        } catch (DownloadException ex) {
            throw ex;
        } catch (StopSignal ex) {
            throw ex;
        } catch (Throwable t) {
            DownloadUtils.throwDownloadException(
                    t, XorStringDecoder.decode("", ""));
        }
    }

    private boolean needsRestart(int statusCode,
                                 String savedETag,
                                 String currentETag) {
        if (statusCode == 412) {
            return true;
        }
        if (!TextUtils.isEmpty(savedETag)
                && !TextUtils.isEmpty(currentETag)
                && !savedETag.equals(currentETag)
                && (this.serverError || this.responseOk)) {
            return true;
        }
        return (statusCode == 201 || statusCode == 416)
                && this.taskInfo.getDownloadedBytes() > 0L;
    }

    private void restartWithNewUrl(String newClearEtag) throws StopSignal {
        this.dbStore.removeAllDownloadChunks(this.taskInfo.getDownloadId());
        DownloadUtils.deleteDownloadFiles(this.taskInfo);
        this.resumable = false;
        this.taskInfo.setETag(newClearEtag);
        this.dbStore.updateDownloadInfo(this.taskInfo);
        throw new StopSignal();
    }

    private void openConnection(String url, List<HttpHeader> headers)
            throws DownloadException, StopSignal {
        if (this.connection != null) {
            return;
        }
        try {
            this.connection = AppContextHolder.createConnection(this.taskInfo.getConnectionFlags(),
                    this.taskInfo.getConnectionPolicy(), url, headers);
        } catch (DownloadException ex) {
            throw ex;
        } catch (Throwable t) {
            if (DownloadUtils.shouldRestart(t)) {
                restartWithNewUrl("");
            } else {
                DownloadUtils.throwDownloadException(t, XorStringDecoder.decode("", ""));
            }
        }
        if (this.connection == null) {
            throw new DownloadException(1022,
                    new IOException(XorStringDecoder.decode("", "")));
        }
    }

    private void startWorkers(List<DownloadChunk> blocks, long totalBytes)
            throws DownloadException {
        for (DownloadChunk block : blocks) {
            if (block == null) {
                continue;
            }

            long range = block.getEndOffset() == 0L
                    ? totalBytes - block.getCurrentBytes()
                    : block.getEndOffset() - block.getCurrentBytes() + 1L;
            if (range > 0L) {
                block.setTotalLength(range);
                ChunkWorker worker;
                if (this.taskInfo.isFirstConnectionReused()
                        && this.connection != null
                        && !this.taskInfo.isPreconnectEnabled()) {
                    //首个分片复用已建立的连接
                    if (block.getThreadId() == 0) {
                        worker = new ChunkWorker(block,
                                taskConfig,
                                this.connection, this);
                    } else if (block.getThreadId() > 0) {
                        worker = new ChunkWorker(block,
                                taskConfig,
                                this);
                    } else {
                        continue;
                    }
                } else {//每个分片使用新连接
                    worker = new ChunkWorker(block, taskConfig, this);
                }
                this.workers.add(worker);
            }
        }
        List<Callable<Object>> runnables = new ArrayList<>(this.workers.size());
        for (ChunkWorker worker : this.workers) {
            if (this.status == RunState.CANCEL) {
                worker.cancel();
            } else if (this.status == RunState.PAUSE) {
                worker.pause();
            } else {
                runnables.add(Executors.callable(worker));
            }
        }
        if (isStopIfRequested()) {
            return;
        }
        try {
            ThreadPool.invokeAll(runnables);
        } catch (InterruptedException e) {
            throw new DownloadException(1020, e);
        }
    }

    private DownloadChunk createFirstBlock(long firstChunkLen) {
        DownloadChunk chunk = new DownloadChunk.Builder(
                this.taskInfo.getDownloadId()).setThreadId(-1).setStartOffset(0L)
                .setLastBytes(firstChunkLen).setDownloadedBytes(firstChunkLen)
                .setEndOffset(0L)
                .setTotalLength(this.taskInfo.getTotalBytes()
                        - firstChunkLen).build();
        return chunk;
    }

    private void refreshResumable(List<DownloadChunk> blocks) {
        if (this.taskInfo == null) {
            return;
        }
        boolean singleChunk = this.taskInfo.getChunkCount() <= 1;
        long downloaded = 0L;
        if (this.taskInfo.isResumable()) {
            if (singleChunk) {
                downloaded = this.taskInfo.getDownloadedBytes();
            } else if (blocks != null
                    && this.taskInfo.getChunkCount() == blocks.size()) {
                downloaded = DownloadUtils.getTotalLength(blocks);
            }
        }

        this.taskInfo.setDownloadedBytes(downloaded);
        this.resumable = downloaded > 0L;
        if (!this.resumable) {
            this.dbStore.removeAllDownloadChunks(this.taskInfo.getDownloadId());
            DownloadUtils.deleteDownloadFiles(this.taskInfo);
        }
    }

    // Returns true when the task was failed because no retry is left.
    private boolean handleRetry(DownloadException ex) {
        if (this.retryCounter == null) {
            failWith(new DownloadException(1043,
                    XorStringDecoder.decode("", "")));
            return true;
        }
        boolean consumeRetry = true;
        if (this.retryCounter.get() <= 0) {
            if (this.taskInfo.isRetryUnlimited()) {
                this.retryCounter.set(this.taskInfo.getMaxRetry());
            } else if (ex != null && ex.getCause() != null && ex.getCause() instanceof SSLHandshakeException && this.taskInfo.isSslRetryEnabled()) {
                this.retryCounter.set(this.taskInfo.getMaxRetry());
                this.taskInfo.setSslRetried(true);
            } else {
                failWith(new DownloadException(ex.getErrorCode(), String.format(XorStringDecoder.decode("", ""), String.valueOf(this.retryCounter), String.valueOf(this.taskInfo.getMaxRetry()), ex.getErrorMessage())));
                return true;
            }
            consumeRetry = false;
        }
        if (this.status != RunState.WAITING_RETRY && consumeRetry) {
            this.taskInfo.updateRetryLeft(this.retryCounter.decrementAndGet());
        }
        return false;
    }

    private AtomicInteger retryCounter;
    private boolean checkResponseCode() {
        int responseCode = this.taskInfo.getStatus();
        if (responseCode != 1 && !this.taskInfo.isForceRestart()) {
            if (responseCode != -4 && responseCode != -2) {
                failWith(new DownloadException(1000,
                        XorStringDecoder.decode("", "")
                                + responseCode));
                return false;
            }
            return false;
        }
        return true;
    }

    private void checkExistingTask() throws AlreadyDownloadedException {
        try {
            int downloadId = this.taskInfo.getDownloadId();
            if (this.dbStore != null) {
                DownloadInfo existing = this.dbStore.getDownloadInfo(downloadId);
                boolean toSave = true;
                if (existing == null || existing.isInfoIncomplete()) {
                    this.taskInfo.resetForRedownload();
                } else {
                    String oldSavePath = this.taskInfo.getSavePath();
                    String savedEtag = this.taskInfo.getFallbackUrl();
                    this.taskInfo.copyFrom(existing, true);
                    if (oldSavePath.equals(existing.getSavePath()) && DownloadUtils.isFileAlreadyDownloaded(existing, false, savedEtag)) {
                        throw new AlreadyDownloadedException(existing.getUrl());
                    }
                    if (AppContextHolder.generateDownloadId(existing) != downloadId) {
                        try {
                            this.dbStore.removeDownloadInfo(downloadId);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        toSave = false;
                    }
                }
                if (toSave) {
                    try {
                        this.dbStore.updateDownloadInfo(this.taskInfo);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (AlreadyDownloadedException e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void runDownloadCycle() {
        try {
            boolean isCompleted = false;

            this.needRetry = false;
            this.status = RunState.NONE;
            this.taskInfo.markStartTime();
            if (isStopIfRequested()) {
                return;
            }
            try {
                this.checkExistingTask();
            } catch (AlreadyDownloadedException ex) {
                errorMessage = ex.getFileName();
                isCompleted = true;
            }
            if (!TextUtils.isEmpty(errorMessage) && isCompleted) {
                this.status = RunState.COMPLETED_BY_EXISTING;
            } else {
                NetworkSampler.getInstance().start();
                while (true) {
                    if (isStopIfRequested()) {
                        break;
                    }
                    try {
                        this.validateTargetFile();
                        this.checkDuplicateTask();
                        this.checkDownloadPermission();
                        List<DownloadChunk> blocks = this.dbStore.getDownloadChunks(this.taskInfo.getDownloadId());
                        this.refreshResumable(blocks);
                        String url = this.taskInfo.getEffectiveUrl();
                        if (this.listener != null) {
                            url = this.listener.rewriteUrl(url, false);
                        }
                        if (isStopIfRequested()) {
                            break;
                        }
                        long firstBlockLen = 0L;
                        if (this.resumable) {
                            if (this.taskInfo.getChunkCount() == 1) {
                                firstBlockLen = this.taskInfo.getDownloadedBytes();
                            } else if (blocks != null && blocks.size() > 1) {
                                firstBlockLen = this.findMinStart(blocks);
                                if (firstBlockLen < 0L) {
                                    firstBlockLen = 0L;
                                }
                            }
                        }
                        DownloadChunk firstChunk = this.createFirstBlock(firstBlockLen);
                        List<HttpHeader> headers = this.buildChunkHeaders(firstChunk);
                        if (!this.useFallback && this.taskInfo.isPreconnectEnabled()) {
                            try {
                                this.pendingConnection = AppContextHolder.createPendingConnection(url,
                                        headers);
                            } catch (Throwable ex) {
                                this.taskInfo.setPreconnectError(DownloadUtils.toSafeString(ex));
                            }
                        }
                        if (this.pendingConnection == null) {
                            this.openConnection(url, headers);
                            this.handleResponse(this.connection, firstBlockLen);
                        } else {
                            try {
                                this.handleResponse(this.pendingConnection, firstBlockLen);
                            } catch (Throwable ex) {
                                this.useFallback = true;
                                this.openConnection(url, headers);
                                this.handleResponse(this.connection, firstBlockLen);
                            }
                        }

                        if (isStopIfRequested()) {
                            break;
                        }
                        long totalBytes = this.taskInfo.getTotalBytes();
                        this.preallocateFile(totalBytes, this.taskInfo.getTargetFilePath(), this.taskInfo.getUrlFileName());
                        int structNum = this.computeSegmentCount(totalBytes, blocks);
                        if (isStopIfRequested()) {
                            break;
                        }
                        if (structNum <= 0) {
                            throw new DownloadException(1032,
                                    XorStringDecoder.decode("", ""));
                        }
                        this.singleSegment = structNum == 1;
                        if (this.singleSegment) {
                            this.openConnection(url, headers);
                            this.startSegmentDownload(firstChunk, this.connection);
                        } else {
                            this.releaseConnection();
                            if (this.resumable) {
                                this.checkSegmentCount(structNum, blocks);
                            } else {
                                this.splitIntoSegments(totalBytes,
                                        structNum);
                            }
                        }
                        break;
                    } catch (DownloadException ex) {
                        if (ex.getErrorCode() == 1025 || ex.getErrorCode() == 1009) {
                            this.status = RunState.SKIPPED;
                            break;
                        }
                        if (this.canRetry(ex)) {
                            if (DownloadUtils.isRangeNotSatisfiable(ex)) {
                                this.clearResumeData();
                            }
                            if (this.handleError(ex, 0L)
                                    == RetryAction.RETURN) {
                                break;
                            }
                            continue;
                        }
                        this.failWith(ex);
                        break;
                    } catch (StopSignal ex) {
                        DownloadException exception;
                        if (this.retryCounter != null
                                && this.retryCounter.get() > 0) {
                            this.taskInfo.updateRetryLeft(this.retryCounter.decrementAndGet());
                            this.taskInfo.setStatusCode(5);
                            continue;
                        }
                        if (this.retryCounter != null) {
                            if (this.taskInfo.isRetryUnlimited()) {
                                this.taskInfo.setStatusCode(5);
                                this.retryCounter.set(this.taskInfo.getMaxRetry());
                                continue;
                            }
                            exception = new DownloadException(1018, String.format(XorStringDecoder.decode("", ""), String.valueOf(this.taskInfo.getMaxRetry())));
                        } else {
                            exception = new DownloadException(1043,
                                    XorStringDecoder.decode("", ""));
                        }
                        this.failWith(exception);
                        break;
                    } catch (Throwable ex) {
                        this.failWith(new DownloadException(1045, ex));
                        break;
                    } finally {
                        this.releaseResponse();
                        this.releaseConnection();
                    }
                }
            }
        } finally {
            boolean finished;
            try {
                finished = processStatus();
            } catch (Exception e) {
                if (e instanceof DownloadException) {
                    this.eventDispatcher.onError((DownloadException) e);
                } else {
                    this.eventDispatcher.onError(new DownloadException(1046, e));
                }
                finished = true;
            }
            if (finished) {
                this.running.set(false);
            } else {
                this.needRetry = true;
                Logger.logIfEnabled(TAG, XorStringDecoder.decode("", ""));
            }
        }
    }

    private void releaseResponse() {
        if (this.pendingConnection != null) {
            this.pendingConnection.release();
            this.pendingConnection = null;
        }
    }

    private void releaseConnection() {
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
    }

    private void notifySegments() {
        if (this.segmentDownloader != null) {
            if (this.status == RunState.CANCEL) {
                this.taskInfo.setStatusCode(-4);
                this.segmentDownloader.cancel();
            } else if (this.status == RunState.PAUSE) {
                this.taskInfo.setStatusCode(-2);
                this.segmentDownloader.pause();
            } else {
                this.segmentDownloader.startDownload();
            }
        }
    }

    private boolean isStopIfRequested() {
        if (!this.isStopped()) {
            return false;
        } else {
            if (this.status == RunState.CANCEL) {
                this.taskInfo.setStatusCode(-4);
            } else {
                this.taskInfo.setStatusCode(-2);
            }
            return true;
        }
    }

    private boolean isStopped() {
        return this.status == RunState.CANCEL
                || this.status == RunState.PAUSE;
    }

    private boolean processStatus() {
        NetworkSampler.getInstance().stop();
        boolean needUpdate = false;
        if (this.status == RunState.ERROR) {
            this.eventDispatcher.onError(this.lastError);
        } else if (this.status == RunState.CANCEL) {
            this.eventDispatcher.onCanceled();
        } else if (this.status == RunState.PAUSE) {
            this.eventDispatcher.onPaused();
        } else if (this.status == RunState.SKIPPED) {
            this.eventDispatcher.onSkipped();
            needUpdate = true;
        } else {
            if (this.status == RunState.COMPLETED_BY_EXISTING) {
                try {
                    this.eventDispatcher.onExistingCompleted(this.errorMessage);
                    needUpdate = true;
                } catch (DownloadException e) {
                    this.eventDispatcher.onError(e);
                }
            } else if (this.status == RunState.RETRY_STOPPED) {
                this.eventDispatcher.onRetry(this.lastError, false);
                return false;
            } else {
                if (this.status == RunState.ENDED) {
                    return true;
                }
                if (this.status == RunState.WAITING_RETRY && !this.allBlocksFinished()) {
                    Logger.logIfEnabled(TAG, XorStringDecoder.decode("", ""));
                    this.scheduleAlarm();
                    return this.status == RunState.WAITING_RETRY;
                }

                try {
                    if (!this.ensureFileValid()) {
                        return false;
                    }
                    this.eventDispatcher.onCompleted();
                    needUpdate = true;
                } catch (DownloadException e) {
                    this.eventDispatcher.onError(e);
                }
            }
        }
        if (this.status != RunState.WAITING_RETRY && this.status != RunState.ENDED
                && this.listener != null) {
            this.listener.onFinished(AppContextHolder.getAppContext(), this.taskInfo, needUpdate,
                    this.lastError);
        }
        return true;
    }

    private boolean allBlocksFinished() {
        if (this.taskInfo.getChunkCount() <= 1) {
            return this.taskInfo.getDownloadedBytes() > 0L
                    && this.taskInfo.getDownloadedBytes() == this.taskInfo.getTotalBytes();
        }
        List<DownloadChunk> blocks = this.dbStore.getDownloadChunks(this.taskInfo
                .getDownloadId());
        if (blocks != null && blocks.size() > 1) {
            for (DownloadChunk block : blocks) {
                if (block == null || !block.isCompleted()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean ensureFileValid() {
        if (this.taskInfo.isTotalBytesUnknown()) {
            this.taskInfo.setTotalBytes(this.taskInfo.getDownloadedBytes());
        }
        boolean valid = this.taskInfo.getDownloadedBytes() > 0L
                && (this.taskInfo.isLengthCheckSkipped() || (this.taskInfo
                .getTotalBytes() > 0L && this.taskInfo.getDownloadedBytes() == this.taskInfo
                .getTotalBytes()));
        if (!valid) {
            this.taskInfo.setTaskState(ExecMode.RESTART);
            this.taskInfo.resetForRedownload();
            this.dbStore.updateDownloadInfo(this.taskInfo);
            this.dbStore.removeAllDownloadChunks(this.taskInfo.getDownloadId());

            DownloadUtils.deleteDownloadFiles(this.taskInfo);
        }
        return valid;
    }

    private void scheduleAlarm() {
        long triggerDelay = this.netClient.getRetryDelay(
                this.taskInfo.getRetriedCount(), this.taskInfo.getMaxRetry());
        boolean alarmSet = false;
        try {
            Intent intent = new Intent(
                    XorStringDecoder.decode("", ""));
            intent.putExtra(XorStringDecoder.decode("", ""),
                    this.taskInfo.getDownloadId());
            intent.setClass(AppContextHolder.getAppContext(),
                    DownloadService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.alarmManager
                        .setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime()
                                        + triggerDelay,
                                PendingIntent.getService(
                                        AppContextHolder.getAppContext(),
                                        this.taskInfo.getDownloadId(),
                                        intent,
                                        PendingIntent.FLAG_ONE_SHOT));
            } else {
                this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime()
                                + triggerDelay,
                        PendingIntent.getService(AppContextHolder
                                .getAppContext(), this.taskInfo.getDownloadId(),
                                intent,
                                PendingIntent.FLAG_ONE_SHOT));
            }
            alarmSet = true;
        } catch (Throwable e) {
            if (e instanceof NoSuchMethodError) {
                try {
                    Intent intent = new Intent(
                            XorStringDecoder.decode("", ""));
                    intent.setClass(AppContextHolder.getAppContext(),
                            DownloadService.class);
                    intent.putExtra(XorStringDecoder.decode("", ""),
                            this.taskInfo.getDownloadId());
                    this.alarmManager.set(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime()
                                    + triggerDelay,
                            PendingIntent.getService(
                                    AppContextHolder.getAppContext(),
                                    this.taskInfo.getDownloadId(),
                                    intent,
                                    PendingIntent.FLAG_ONE_SHOT));
                    alarmSet = true;
                } catch (Throwable ignored) {
                }
            }
        } finally {
            if (alarmSet) {
                this.status = RunState.WAITING_RETRY;
                this.taskInfo
                        .setConnectState(ConnectState.WAITING);
                this.dbStore.updateDownloadInfo(this.taskInfo);
            } else {
                this.status = RunState.NONE;
            }
        }
    }

    private void checkDuplicateTask() throws DownloadException, StopSignal {
        int originalId = this.taskInfo.getDownloadId();
        int dbId = AppContextHolder.generateDownloadId(this.taskInfo);
        if (this.taskInfo.isDiscarded()) {
            throw new DownloadException(1009,
                    XorStringDecoder.decode("", ""));
        }
        DownloadInfo existing = this.dbStore.getDownloadInfo(dbId);
        if (existing == null) {
            return;
        }
        TaskListener taskListener = AppContextHolder.getTaskListener();
        if (taskListener != null) {
            if (existing.getDownloadId() != originalId && existing.isSameTask(this.taskInfo)) {
                if (taskListener.isDownloading(existing.getDownloadId())) {
                    this.dbStore.removeDownloadInfo(originalId);
                    throw new DownloadException(1025,
                            XorStringDecoder.decode("", ""));
                }
                List<DownloadChunk> existingBlocks = this.dbStore.getDownloadChunks(dbId);
                DownloadUtils.deleteDownloadFiles(this.taskInfo);
                this.dbStore.removeDownloadInfo(dbId);
                if (existing != null
                        && existing.isResumable()) {
                    this.taskInfo.copyFrom(existing, false);
                    this.dbStore.updateDownloadInfo(this.taskInfo);
                    if (existingBlocks != null) {
                        for (DownloadChunk block : existingBlocks) {
                            block.setIndex(originalId);
                            this.dbStore.addDownloadChunk(block);
                        }
                    }
                    throw new StopSignal();
                }
            }
        }
    }

    private boolean canDownload() {
        return this.taskInfo != null
                && (!this.resumable || this.taskInfo
                .getChunkCount() > 1)
                && this.responseOk
                && !this.lengthUnknown;
    }

    private void checkDownloadPermission() throws DownloadFlowException {
        if (this.taskInfo.isPermissionCheckRequired()) {
            if (!DownloadUtils.hasPermission(AppContextHolder.getAppContext(),
                    XorStringDecoder.decode("", ""))) {
                throw new DownloadFlowException(1019,
                        String.format(XorStringDecoder.decode("", ""),
                                XorStringDecoder.decode("", "")));
            }
        }
        if (!this.taskInfo.canDownloadOnCurrentNetwork()) {
            throw new DownloadStatusException();
        }
    }

    private void validateTargetFile() throws DownloadException {
        if (TextUtils.isEmpty(this.taskInfo.getSavePath())) {
            throw new DownloadException(1028,
                    XorStringDecoder.decode("", ""));
        } else if (TextUtils.isEmpty(this.taskInfo.getUrl())) {
            throw new DownloadException(1029,
                    XorStringDecoder.decode("", ""));
        } else {
            File dir = new File(this.taskInfo.getSavePath());
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    throw new DownloadException(1030,
                            XorStringDecoder.decode("", ""));
                }
            } else if (!dir.isDirectory()) {
                throw new DownloadException(1031,
                        XorStringDecoder.decode("", ""));
            }
        }
    }

    private void clearResumeData() {
        try {
            this.dbStore.removeAllDownloadChunks(this.taskInfo.getDownloadId());
            DownloadUtils.deleteDownloadFiles(this.taskInfo);
            this.resumable = false;
            this.taskInfo.setETag("");
            this.dbStore.updateDownloadInfo(this.taskInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void refreshAlarmStatus() {
        if (this.status != RunState.WAITING_RETRY && this.alarmManager != null
                && this.taskInfo.isRetryDelayEnabled()) {
            long delay = this.netClient.getRetryDelay(this.taskInfo.getRetriedCount(), this.taskInfo.getMaxRetry());
            if (delay > 0L) {
                this.status = RunState.WAITING_RETRY;
            }
        }
    }

    @Override
    public RetryAction handleError(DownloadException ex, long currentOffset) {
        this.lastError = ex;
        this.taskInfo.addDownloadedBytes(-currentOffset);
        this.dbStore.updateDownloadInfo(this.taskInfo);
        if (this.isStopped()) {
            return RetryAction.RETURN;
        } else if (this.handleRetry(ex)) {
            return RetryAction.RETURN;
        } else {
            this.refreshAlarmStatus();
            this.eventDispatcher.onRetry(ex, this.status == RunState.WAITING_RETRY);
            return this.status == RunState.WAITING_RETRY ? RetryAction.RETURN : RetryAction.CONTINUE;
        }
    }

    @Override
    public DownloadChunk stealBlock(int workerId) {
        synchronized (this) {
            if (this.taskInfo.getChunkCount() >= 2) {
                List<DownloadChunk> blocks = this.dbStore.getDownloadChunks(this.taskInfo.getDownloadId());
                if (blocks != null && !blocks.isEmpty()) {
                    for (int idx = 0; idx < blocks.size(); ++idx) {
                        DownloadChunk block = blocks.get(idx);
                        if (block != null) {
                            DownloadChunk reused = this.reuseBlock(block, workerId);
                            if (reused != null) {
                                return reused;
                            }
                        }
                    }
                    return null;
                }
                return null;
            }
        }
        return null;
    }

    public void pause() {
        this.status = RunState.PAUSE;
        if (this.segmentDownloader != null) {
            this.segmentDownloader.pause();
        }
        try {
            ArrayList<ChunkWorker> workers = (ArrayList<ChunkWorker>) this.workers.clone();
            for (ChunkWorker worker : workers) {
                if (worker != null) {
                    worker.pause();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void stopWithError(DownloadException error, boolean retrying) {
        Logger.logIfEnabled(TAG, XorStringDecoder.decode("", ""));
        this.status = RunState.RETRY_STOPPED;
        this.lastError = error;
        try {
            ArrayList<ChunkWorker> workers = (ArrayList<ChunkWorker>) this.workers.clone();
            for (ChunkWorker worker : workers) {
                if (worker != null) {
                    worker.cancel();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (!retrying
                || !this.handleRetry(error)) {
            this.clearResumeData();
        }
    }

    @Override
    public void removeWorker(ChunkWorker worker) {
        if (!this.singleSegment) {
            synchronized (this) {
                this.workers.remove(worker);
            }
        }
    }

    @Override
    public boolean onProgress(long bytes) {
        return this.eventDispatcher.onProgress(bytes);
    }

    @Override
    public boolean canRetry(DownloadException ex) {
        if (DownloadUtils.isSpaceError(ex)) {
            if (this.singleSegment && !this.fileDeleted) {
                DownloadUtils.deleteDownloadFiles(this.taskInfo);
                this.fileDeleted = true;
            }
            return true;
        }
        return (this.retryCounter != null && this.retryCounter.get() > 0
                || this.taskInfo.canRetryAfterLimit()
                || ex != null && ex.getCause() != null && ex.getCause() instanceof SSLHandshakeException && this.taskInfo.isSslRetryEnabled())
                && (ex == null || !(ex instanceof DownloadFlowException));
    }

    public void cancel() {
        this.status = RunState.CANCEL;
        if (this.segmentDownloader != null) {
            this.segmentDownloader.cancel();
        }
        try {
            ArrayList<ChunkWorker> workers = (ArrayList<ChunkWorker>) this.workers.clone();
            for (ChunkWorker worker : workers) {
                if (worker != null) {
                    worker.cancel();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void failWith(DownloadException error) {
        Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + error.getMessage());
        this.status = RunState.ERROR;
        this.lastError = error;
        try {
            ArrayList<ChunkWorker> workers = (ArrayList<ChunkWorker>) this.workers.clone();
            for (ChunkWorker worker : workers) {
                if (worker != null) {
                    worker.cancel();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public boolean isRunning() {
        return this.running.get();
    }

    public int getDownloadId() {
        return this.taskInfo.getDownloadId();
    }

    public void resetDispatcher() {
        this.eventDispatcher.reset();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(10);
        boolean intercepted = false;
        try {
            TaskPermit taskPermit = this.taskConfig.getTaskPermit();
            intercepted = taskPermit != null && taskPermit.shouldIntercept();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (intercepted) {
            this.eventDispatcher.onIntercepted();
            return;
        }
        if (!this.checkResponseCode()) {
            return;
        }
        this.eventDispatcher.onStart();

        while (true) {
            this.runDownloadCycle();
            if (!this.needRetry) {
                break;
            }
            if (this.retryLeft <= 0) {
                if (this.taskInfo.getDownloadedBytes() != this.taskInfo.getTotalBytes()) {
                    Logger.logIfEnabled(TAG, this.taskInfo.toLogString());
                    this.eventDispatcher.onError(new DownloadFlowException(1027,
                            XorStringDecoder.decode("", "")
                                    + this.taskInfo.getStateSummary()));
                    return;
                }
                if (this.taskInfo.getDownloadedBytes() <= 0L) {
                    Logger.logIfEnabled(TAG, this.taskInfo.toLogString());
                    this.eventDispatcher.onError(new DownloadFlowException(1026,
                            XorStringDecoder.decode("", "")
                                    + this.taskInfo.getStateSummary()));
                    return;
                }
                if (this.taskInfo.getTotalBytes() <= 0L) {
                    Logger.logIfEnabled(TAG, this.taskInfo.toLogString());
                    this.eventDispatcher.onError(new DownloadFlowException(1044,
                            XorStringDecoder.decode("", "")
                                    + this.taskInfo.getStateSummary()));
                    return;
                }
            } else {
                this.retryLeft--;
            }
        }

    }

    // Thrown to restart the download cycle after the task state was reset.
    class StopSignal extends Throwable {
        private StopSignal() {
        }
    }
}
