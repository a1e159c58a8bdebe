package com.ss.android.socialbase.downloader.info;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.socialbase.downloader.task.ChunkWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载线程
 */
public class DownloadChunk {

    private final static String TAG = "b";

    /**
     * 线程序列号—表示第几个线程
     */
    private int index;

    /**
     * 开始位置
     */
    private long startOffset;

    /**
     * 已下载的字节数
     */
    private AtomicLong downloadedBytes;

    /**
     * 结束位置
     */
    private long endOffset;

    /**
     * 分块长度
     */
    private long totalLength;

    /**
     * 线程ID
     */
    private int threadId;

    /**
     * 下载时的快照
     */
    private long lastBytes;

    /**
     * 进度更新监听器
     */
    private ChunkWorker listener;

    /**
     * 下载状态
     */
    private AtomicInteger status;


    /**
     * 是否已结束
     */
    private AtomicBoolean done;

    /**
     * 父线程
     */
    private DownloadChunk parent;

    /**
     * 子线程列表
     */
    private List<DownloadChunk> subChunks;

    /**
     * 是否可用
     */
    private boolean enabled;

    private int bindIndex;

    /**
     * 原始的初始化方法
     */

    private DownloadChunk(Builder builder) {
        if (builder == null) {
            return;
        }
        this.index = builder.index;
        this.startOffset = builder.startOffset;
        this.downloadedBytes = new AtomicLong(builder.downloadedBytes);
        this.endOffset = builder.endOffset;
        this.totalLength = builder.totalLength;
        this.threadId = builder.threadId;
        this.lastBytes = builder.lastBytes;
        this.setParent(builder.parent);
        done = new AtomicBoolean(false);
    }

    /**
     * 从数据库中恢复
     *
     * @param cursor 数据库游标
     */

    public DownloadChunk(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        index = cursor.getInt(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
        threadId = cursor.getInt(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
        startOffset = cursor.getLong(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
        int downloadedBytesIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
        if (downloadedBytesIndex != -1) {
            downloadedBytes = new AtomicLong(cursor.getLong(downloadedBytesIndex));
        } else {
            downloadedBytes = new AtomicLong(0L);
        }
        endOffset = cursor.getLong(cursor.getColumnIndex(XorStringDecoder.decode("", "")));
        int statusIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
        if (statusIndex != -1) {
            status = new AtomicInteger(cursor.getInt(statusIndex));
        } else {
            status = new AtomicInteger(-1);
        }
        int totalLengthIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
        if (totalLengthIndex != -1) {
            totalLength = cursor.getLong(totalLengthIndex);
        }
        this.done = new AtomicBoolean(false);
    }

    /**
     * 把当前的下载线程转换成ContentValues对象
     *
     * @return ContentValues对象
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(XorStringDecoder.decode("", ""), index);
        values.put(XorStringDecoder.decode("", ""), threadId);
        values.put(XorStringDecoder.decode("", ""), startOffset);
        values.put(XorStringDecoder.decode("", ""), getCurrentBytes());
        values.put(XorStringDecoder.decode("", ""), endOffset);
        values.put(XorStringDecoder.decode("", ""), totalLength);
        values.put(XorStringDecoder.decode("", ""), getStatus());

        return values;
    }

    public void bindTo(SQLiteStatement statement) {
        if (statement == null) return;
        bindIndex = 0;
        statement.clearBindings();
        statement.bindLong(++bindIndex, index);
        statement.bindLong(++bindIndex, threadId);
        statement.bindLong(++bindIndex, startOffset);
        statement.bindLong(++bindIndex, getCurrentBytes());
        statement.bindLong(++bindIndex, endOffset);
        statement.bindLong(++bindIndex, totalLength);
        statement.bindLong(++bindIndex, getStatus());
    }

    /**
     * 将当前下载线程分割为指定数量的下载线程，并且返回被分割的列表，同时把当前线程作为子线程的父线程
     *
     * @param threadCount 子下载线程的数量
     * @return 子下载线程列表
     */
    public List<DownloadChunk> split(int threadCount, long totalContentLength) {
        if (isUnset() && !hasSubChunks()) {
            List<DownloadChunk> subDownloadChunks = new ArrayList<>();
            long splitStartOffset = getDownloadedBytes();
            long backUpTotalLength = getRemainingBytes(true);
            long splitLength = backUpTotalLength / threadCount;
            int backUpThreadId = threadId;
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + backUpTotalLength
                    + XorStringDecoder.decode("", "") + splitLength
                    + XorStringDecoder.decode("", "") + backUpThreadId);
            for (int i = 0; i < threadCount; i++) {

                long currentIndexStartOffset = splitStartOffset;
                long currentIndexLength = splitLength;
                long currentIndexEndOffset = splitStartOffset + splitLength - 1;
                if (i == 0) {
                    currentIndexStartOffset = getStartOffset();
                } else if (i == threadCount - 1) {
                    currentIndexEndOffset = getEndOffset();
                    if (currentIndexEndOffset > splitStartOffset) {
                        currentIndexLength = currentIndexEndOffset - splitStartOffset + 1;
                    } else {
                        currentIndexLength = backUpTotalLength - splitLength * (threadCount - 1);
                    }
                }
                DownloadChunk chunk = new DownloadChunk.Builder(index)
                        .setThreadId(-i - 1)
                        .setStartOffset(currentIndexStartOffset)
                        .setDownloadedBytes(splitStartOffset)
                        .setLastBytes(splitStartOffset)
                        .setEndOffset(currentIndexEndOffset)
                        .setTotalLength(currentIndexLength)
                        .setParent(this)
                        .build();
                Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + i
                        + XorStringDecoder.decode("", "") + currentIndexStartOffset
                        + XorStringDecoder.decode("", "") + splitStartOffset
                        + XorStringDecoder.decode("", "") + currentIndexEndOffset
                        + XorStringDecoder.decode("", "") + currentIndexLength);
                subDownloadChunks.add(chunk);
                splitStartOffset += splitLength;
            }
            long subTotalLength = 0;
            for (int i = subDownloadChunks.size() - 1; i > 0; i--) {
                DownloadChunk chunk = subDownloadChunks.get(i);
                if (chunk != null) {
                    subTotalLength += chunk.getTotalLength();
                }
            }
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + subTotalLength);
            DownloadChunk headChunk = subDownloadChunks.get(0);
            if (headChunk != null) {
                long endOffset = getEndOffset();
                long headChunkTotalLength;
                if (endOffset == 0) {
                    headChunkTotalLength = totalContentLength - getStartOffset();
                } else {
                    headChunkTotalLength = endOffset - getStartOffset() + 1;
                }
                headChunk.setTotalLength(headChunkTotalLength - subTotalLength);
                headChunk.setThreadId(threadId);
                if (listener != null) {
                    listener.onSplit(headChunk.getEndOffset(),
                            getTotalLength() - subTotalLength);
                }
            }
            setSubChunks(subDownloadChunks);
            return subDownloadChunks;
        }
        return null;
    }

    public void setStatus(int status) {
        if (this.status == null) {
            this.status = new AtomicInteger(status);
            return;
        }
        this.status.set(status);
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * 监听线程的下载进度
     *
     * @param listener 监听回调
     */
    public void setListener(ChunkWorker listener) {
        this.listener = listener;
        snapshot();
    }

    public void setParent(DownloadChunk parent) {
        this.parent = parent;
        if (this.parent != null) {
            // 子线程的状态取父线程的线程ID
            this.setStatus(this.parent.getThreadId());
        }
    }

    public void setSubChunks(List<DownloadChunk> subChunks) {
        this.subChunks = subChunks;
    }

    public void setDone(boolean isDone) {
        if (this.done == null) {
            this.done = new AtomicBoolean(isDone);
        } else {
            this.done.set(isDone);
        }
        this.listener = null;
    }

    public int getStatus() {
        if (this.status == null) {
            return -1;
        }
        return this.status.get();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        if (this.downloadedBytes != null) {
            this.downloadedBytes.set(downloadedBytes);
            return;
        }
        this.downloadedBytes = new AtomicLong(downloadedBytes);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getRemainingBytes(boolean forSplit) {
        long curOffset = getCurrentBytes();
        long remainingBytes = totalLength - (curOffset - lastBytes);
        if (!forSplit && curOffset == lastBytes) {
            remainingBytes = totalLength - (curOffset - startOffset);
        }
        Logger.logIfEnabled(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "") + totalLength
                + XorStringDecoder.decode("", "") + getCurrentBytes()
                + XorStringDecoder.decode("", "") + lastBytes
                + XorStringDecoder.decode("", "") + remainingBytes);
        return remainingBytes >= 0 ? remainingBytes : 0;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * 获取当前线程是否已结束
     *
     * @return 是否已结束
     */
    public boolean isDone() {
        if (done == null) {
            return false;
        }
        return done.get();
    }

    public DownloadChunk getParent() {
        return parent;
    }

    public boolean isUnset() {
        return getStatus() == -1;
    }

    public DownloadChunk getFirstChunk() {
        DownloadChunk rootChunk = this;
        if (!isUnset()) {
            rootChunk = getParent();
        }

        if (rootChunk != null && rootChunk.hasSubChunks()) {
            return rootChunk.getSubChunks().get(0);
        }
        return null;
    }

    public boolean hasSubChunks() {
        return subChunks != null && subChunks.size() > 0;
    }

    public List<DownloadChunk> getSubChunks() {
        return subChunks;
    }

    public boolean canStart() {
        int status = 0;
        if (parent == null) {
            status = 1;
        } else if (parent.hasSubChunks()) {
            status = 2;
        }

        if (status == 1) {
            return true;
        } else if (status == 0) {
            return false;
        } else {
            for (int i = 0; i < parent.getSubChunks().size(); i++) {
                DownloadChunk chunk = parent.getSubChunks().get(i);
                if (chunk != null) {
                    int currentIndex = parent.getSubChunks().indexOf(this);
                    if (currentIndex > i && !chunk.isCompleted()) {
                        return false;
                    }
                    if (currentIndex == i) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean isCompleted() {
        long checkStartOffset = startOffset;
        if (isUnset()) {
            checkStartOffset = lastBytes > startOffset ? lastBytes : startOffset;
        }
        return getCurrentBytes() - checkStartOffset >= totalLength;
    }

    public long getNextSiblingBytes() {
        long nextSiblingBytes = -1;
        if (parent != null && parent.getSubChunks() != null) {
            int currentIndex = parent.getSubChunks().indexOf(this);
            boolean isNext = false;
            for (int i = 0; i < parent.getSubChunks().size(); i++) {
                DownloadChunk chunk = parent.getSubChunks().get(i);
                if (chunk != null) {
                    if (isNext) {
                        nextSiblingBytes = chunk.getCurrentBytes();
                        break;
                    } else if (currentIndex == i) {
                        isNext = true;
                    }
                }
            }
        }
        return nextSiblingBytes;
    }

    public int getIndex() {
        return index;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getDownloadedBytes() {
        if (downloadedBytes != null) {
            return downloadedBytes.get();
        }
        return 0;
    }

    public long getCurrentBytes() {
        if (isUnset() && hasSubChunks()) {
            long bytes = 0;
            for (int i = 0; i < subChunks.size(); i++) {
                DownloadChunk chunk = subChunks.get(i);
                if (chunk != null) {
                    if (!chunk.isCompleted()) {
                        return chunk.getDownloadedBytes();
                    } else if (bytes < chunk.getDownloadedBytes()) {
                        bytes = chunk.getDownloadedBytes();
                    }
                }
            }

            return bytes;
        }

        return getDownloadedBytes();
    }

    public long getProgress() {
        long progress = getCurrentBytes() - startOffset;
        if (hasSubChunks()) {
            progress = 0;
            for (int i = 0; i < subChunks.size(); i++) {
                DownloadChunk chunk = subChunks.get(i);
                if (chunk != null) {
                    progress += chunk.getCurrentBytes() - chunk.getStartOffset();
                }
            }
        }
        return progress;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void snapshot() {
        lastBytes = getCurrentBytes();
    }

    public int getThreadId() {
        return threadId;
    }

    public static class Builder {
        private long startOffset;
        private long downloadedBytes;
        private long endOffset;
        private long totalLength;
        private long lastBytes;
        private int index;
        private int threadId;
        private DownloadChunk parent;

        public Builder(int index) {
            this.index = index;
        }

        public Builder setThreadId(int threadId) {
            this.threadId = threadId;
            return this;
        }

        public Builder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public Builder setParent(DownloadChunk parent) {
            this.parent = parent;
            return this;
        }

        public DownloadChunk build() {
            return new DownloadChunk(this);
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder setEndOffset(long endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public Builder setTotalLength(long totalLength) {
            this.totalLength = totalLength;
            return this;
        }

        public Builder setLastBytes(long lastBytes) {
            this.lastBytes = lastBytes;
            return this;
        }
    }
}
