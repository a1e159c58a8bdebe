/*
 * Runs one worker of a segmented download. It fetches its chunk, then asks the TaskControl for
 * another chunk to take over, until none is left or the task is paused or canceled. Each attempt
 * opens a ranged connection unless one was handed in, checks the status and streams the body
 * through a DownloadExecutor. Errors go back to the TaskControl, which fails the task, stops the
 * worker, or lets it retry from the chunk's starting offset. The paused and canceled flags are
 * volatile so that pause and cancel called from another thread are seen by the loop.
 */
package com.ss.android.socialbase.downloader.task;

import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadExecutor;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.exception.RetryAction;
import com.ss.android.socialbase.downloader.info.DownloadChunk;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.model.TaskConfig;
import com.ss.android.socialbase.downloader.network.ConnectionHandle;
import com.ss.android.socialbase.downloader.util.DownloadUtils;
import java.net.HttpURLConnection;

/**
 * Downloads one chunk of a segmented download over its own connection (or the one handed to it),
 * retries it as the task allows, and then takes over the rest of another chunk.
 */
public class ChunkWorker implements Runnable {
    private final TaskConfig taskConfig;
    private final DownloadInfo info;
    private final TaskControl control;
    private final int workerId;
    private DownloadChunk chunk;
    /**
     * Only the first attempt can use a connection passed to the constructor. releaseConnection
     * clears this field after every attempt, so retries and stolen chunks open their own.
     */
    private volatile ConnectionHandle connection;
    private volatile DownloadExecutor executor;
    private volatile boolean paused;
    private volatile boolean canceled;

    public ChunkWorker(DownloadChunk chunk, TaskConfig taskConfig, ConnectionHandle connection, TaskControl control) {
        this.chunk = chunk;
        this.taskConfig = taskConfig;
        this.info = taskConfig != null ? taskConfig.getDownloadInfo() : null;
        this.connection = connection;
        this.control = control;
        this.workerId = chunk != null ? chunk.getThreadId() : 0;
    }

    public ChunkWorker(DownloadChunk chunk, TaskConfig taskConfig, TaskControl control) {
        this(chunk, taskConfig, null, control);
    }

    @Override
    public void run() {
        try {
            while (this.chunk != null && !isStopped()) {
                // The chunk is pointed at this worker so that a split of the chunk can reach
                // onSplit.
                this.chunk.setListener(this);
                if (!downloadChunk(this.chunk) || isStopped()) {
                    break;
                }
                // A chunk is marked done only after its download returned true, and before the
                // worker looks for more work.
                this.chunk.setDone(true);
                // A null chunk from stealBlock ends the loop.
                this.chunk = this.control.stealBlock(this.workerId);
            }
        } finally {
            // The control learns that this worker has left however the loop ended, even by an
            // exception.
            this.control.removeWorker(this);
        }
    }

    // Returns false when the task was stopped or failed.
    private boolean downloadChunk(DownloadChunk target) {
        while (!isStopped()) {
            // This is the offset where the attempt begins; a retry rewinds the chunk to it.
            long start = target.getCurrentBytes();
            try {
                if (this.connection == null) {
                    // The range headers come from the task's segments, the ETag and the target
                    // chunk, so each new connection asks only for the part this chunk still needs.
                    this.connection = AppContextHolder.createConnection(this.info.getConnectionFlags(),
                            this.info.getConnectionPolicy(), this.info.getEffectiveUrl(),
                            DownloadUtils.appendRangeHeaders(this.info.getSegments(), this.info.getETag(), target));
                }
                if (this.connection == null) {
                    throw new DownloadException(1022, "no connection");
                }
                int code = this.connection.getResponseCode();
                // A chunk that does not start at 0 needs a partial answer (206).
                if (!DownloadUtils.isSuccessPartialCode(code) || (code != HttpURLConnection.HTTP_PARTIAL && start > 0)) {
                    throw new DownloadHttpException(1004, code, "chunk response " + code);
                }
                this.executor = new DownloadExecutor(this.info, this.connection, target, this.control);
                // This second check catches a pause that came before the executor was set, when
                // stopExecutor had nothing to stop.
                if (isStopped()) {
                    return false;
                }
                this.executor.download();
                return true;
            } catch (Throwable t) {
                // An error during a pause or cancel is not reported; the chunk just ends.
                if (isStopped()) {
                    return false;
                }
                // Errors that are not DownloadException are wrapped with code 1000, so the control
                // always receives a DownloadException.
                DownloadException ex = t instanceof DownloadException ? (DownloadException) t
                        : new DownloadException(1000, t);
                // An error the control will not retry fails the whole task through failWith, and
                // this worker stops.
                if (!this.control.canRetry(ex)) {
                    this.control.failWith(ex);
                    return false;
                }
                // These are the bytes this attempt added: a chunk that began at 1000 and reached
                // 4000 gives 3000.
                long written = target.getCurrentBytes() - start;
                if (this.control.handleError(ex, written) == RetryAction.RETURN) {
                    return false;
                }
                // Rewinding to the attempt's start makes the retry fetch those bytes again, rather
                // than keep a count the new connection does not match.
                target.setDownloadedBytes(start);
            } finally {
                // The connection is released after every attempt, whether it succeeded, failed or
                // is about to retry.
                releaseConnection();
            }
        }
        return false;
    }

    // The chunk was split while downloading: this worker now stops at endOffset.
    public void onSplit(long endOffset, long totalLength) {
        // The executor is read once, so the check and the call use the same object. A split before
        // any executor exists is not passed on.
        DownloadExecutor current = this.executor;
        if (current != null) {
            current.setEndOffset(endOffset);
        }
    }

    public void pause() {
        this.paused = true;
        stopExecutor();
    }

    public void cancel() {
        this.canceled = true;
        stopExecutor();
    }

    private boolean isStopped() {
        return this.paused || this.canceled;
    }

    /**
     * The executor is read once into a local. If both flags are set, cancel wins over pause.
     */
    private void stopExecutor() {
        DownloadExecutor current = this.executor;
        if (current != null) {
            if (this.canceled) {
                current.cancel();
            } else {
                current.pause();
            }
        }
    }

    private void releaseConnection() {
        ConnectionHandle current = this.connection;
        // The field is cleared before disconnecting, so the next attempt in downloadChunk opens a
        // fresh connection.
        this.connection = null;
        if (current != null) {
            current.disconnect();
        }
    }
}
