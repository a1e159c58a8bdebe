package com.android.opensdk.download.ipc.aidl;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadChunk;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.FileWriter;
import com.ss.android.socialbase.downloader.network.ConnectionHandle;
import com.ss.android.socialbase.downloader.network.NetworkSampler;
import com.ss.android.socialbase.downloader.task.TaskControl;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.InputStream;

/**
 * Writes the body of one open connection into the range of one chunk of the task's temporary
 * file, and reports each written block to the task as progress.
 */
public class DownloadExecutor {
    private final DownloadInfo info;
    private final ConnectionHandle connection;
    private final DownloadChunk chunk;
    private final TaskControl control;
    private volatile long endOffset;
    private volatile boolean paused;
    private volatile boolean canceled;

    public DownloadExecutor(DownloadInfo info, ConnectionHandle connection, DownloadChunk chunk, TaskControl control) {
        this.info = info;
        this.connection = connection;
        this.chunk = chunk;
        this.control = control;
        this.endOffset = chunk != null ? chunk.getEndOffset() : 0;
    }

    // Runs the download; an error goes to the task, as a retry of the run when one is left.
    public void startDownload() {
        try {
            download();
        } catch (DownloadException e) {
            if (isStopped()) {
                return;
            }
            if (this.control.canRetry(e)) {
                this.control.stopWithError(e, true);
            } else {
                this.control.failWith(e);
            }
        }
    }

    // Reads until the end of the body or of the chunk (an end offset of 0 means the end of the file).
    public void download() throws DownloadException {
        if (isStopped()) {
            return;
        }
        if (this.connection == null) {
            throw new DownloadException(1022, "no connection");
        }
        FileWriter writer = null;
        long offset = this.chunk.getCurrentBytes();
        try {
            writer = DownloadUtils.createDownloadFile(this.info.getTargetFilePath(), this.info.getUrlFileName());
            writer.seek(offset);
            InputStream in = this.connection.getInputStream();
            byte[] buffer = new byte[this.info.getBufferSize()];
            while (!isStopped()) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                long end = this.endOffset;
                if (end > 0 && offset + read > end + 1) {
                    read = (int) (end + 1 - offset);
                }
                writer.write(buffer, 0, read);
                offset += read;
                updateChunkBytes(offset);
                NetworkSampler.getInstance().onBytesRead(read);
                this.control.onProgress(read);
                if (end > 0 && offset > end) {
                    break;
                }
            }
            writer.flushAndSync();
        } catch (DownloadException e) {
            throw e;
        } catch (Throwable t) {
            DownloadUtils.throwDownloadException(t, "");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            storeChunkBytes(offset);
        }
    }

    // A split of the chunk moved its end.
    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void pause() {
        this.paused = true;
    }

    public void cancel() {
        this.canceled = true;
    }

    private boolean isStopped() {
        return this.paused || this.canceled;
    }

    // Once split, the bytes of a chunk are those of its first sub-chunk.
    private void updateChunkBytes(long offset) {
        DownloadChunk first = this.chunk.hasSubChunks() ? this.chunk.getFirstChunk() : null;
        (first != null ? first : this.chunk).setDownloadedBytes(offset);
    }

    private void storeChunkBytes(long offset) {
        DownloadTaskStorage store = AppContextHolder.getTaskStorage();
        if (store == null || this.info.getChunkCount() <= 1) {
            return;
        }
        if (this.chunk.isUnset()) {
            store.updateChunkOffset(this.chunk.getIndex(), this.chunk.getThreadId(), offset);
        } else {
            store.updateSubChunkOffset(this.chunk.getIndex(), this.chunk.getThreadId(), this.chunk.getStatus(), offset);
        }
    }
}
