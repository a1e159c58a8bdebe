package com.ss.android.socialbase.downloader.info;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadTaskStorage;
import com.ss.android.socialbase.downloader.constants.ConnectState;
import com.ss.android.socialbase.downloader.constants.DownloadModel;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.ExecMode;
import com.ss.android.socialbase.downloader.constants.PriorityLevel;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadInfo implements Parcelable {
    public static final Parcelable.Creator<DownloadInfo> CREATOR;

    private int downloadId;
    private List<String> backupUrlList;
    private List<String> ipList;
    private String[] urlArray;
    private int[] segmentOffsets;
    private String taskKey;
    private String fallbackUrl;
    private String url;
    private String mimeType;
    private boolean autoAppend;
    private AtomicLong downloadedBytes;
    private String redirectUrl;
    private String taskName;
    private String downloadUrl;
    private String eTag;
    private int bindIndex;
    private long startTime;
    private String savePath;
    private boolean wasInterrupted;
    private boolean streaming;
    private StringBuffer messageBuffer;
    private String originalUrl;
    private boolean paused;
    private boolean useSecondaryUrl;
    private List<HttpHeader> segments;
    private AtomicInteger statusCode;
    private boolean rangeSupported = true;
    private int currentIndex;
    private boolean rangeDisabled;
    private int lastError;
    private int chunkCount = 1;
    private long totalBytes;
    private long elapsedTime;
    private boolean usingBackupUrl;
    private int maxRetry;
    private int segmentCount;
    private int connectionCount;
    private int bufferSize;
    private PriorityLevel priorityLevel = PriorityLevel.DEFAULT;
    private boolean mobileAllowed;
    private String fileName;
    private ConnectState connectState = ConnectState.NONE;
    private boolean allowPause;
    private boolean fallbackEnabled;
    private boolean ignoreNet;
    private boolean needsAuth;
    private boolean cacheEnabled;
    private boolean overwrite;
    private boolean silent;
    private ExecMode taskState = ExecMode.NONE;
    private int retriedCount;
    private String extraInfo;
    private boolean ignoreCache = false;
    private boolean retained;
    private boolean notificationShown;
    private boolean resumable = true;
    private String networkQuality;
    private String packageName;
    private int notificationVisibility;
    private boolean sslRetried;

    public static class Builder {
        private String url;
        private String originalUrl;
        private String taskKey;
        private String savePath;
        private String fileName;
        private List<HttpHeader> segments;
        private int segmentCount;
        private boolean rangeDisabled;
        private int maxRetry;
        private int connectionCount;
        private int bufferSize;
        private List<String> backupUrlList;
        private boolean mobileAllowed;
        private String redirectUrl;
        private boolean streaming;
        private String fallbackUrl;
        private String mimeType;
        private boolean autoAppend;
        private boolean wasInterrupted;
        private String[] urlArray;
        private int[] segmentOffsets;
        private boolean allowPause = true;
        private boolean ignoreNet;
        private boolean silent;
        private boolean needsAuth;
        private boolean ignoreCache;
        private boolean retained;
        private boolean notificationShown;
        private boolean forceRestart;
        private boolean pendingNotification;
        private String altUrl;
        private PriorityLevel priorityLevel = PriorityLevel.DEFAULT;

        public Builder() {
        }

        public Builder(String str) {
            this.taskKey = str;
        }

        public Builder setMaxRetry(int i) {
            this.maxRetry = i;
            return this;
        }

        public Builder setPriorityLevel(PriorityLevel priorityLevel) {
            this.priorityLevel = priorityLevel;
            return this;
        }

        public Builder setUrl(String str) {
            this.url = str;
            return this;
        }

        public Builder setSegments(List<HttpHeader> list) {
            this.segments = list;
            return this;
        }

        public Builder setAutoAppend(boolean autoAppend) {
            this.autoAppend = autoAppend;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }

        public Builder setConnectionCount(int i) {
            this.connectionCount = i;
            return this;
        }

        public Builder setOriginalUrl(String str) {
            this.originalUrl = str;
            return this;
        }

        public Builder setRangeDisabled(boolean rangeDisabled) {
            this.rangeDisabled = rangeDisabled;
            return this;
        }

        public Builder setTaskKey(String str) {
            this.taskKey = str;
            return this;
        }

        public Builder setStreaming(boolean streaming) {
            this.streaming = streaming;
            return this;
        }

        public Builder setBufferSize(int i) {
            this.bufferSize = i;
            return this;
        }

        public Builder setSavePath(String str) {
            this.savePath = str;
            return this;
        }

        public Builder setMobileAllowed(boolean mobileAllowed) {
            this.mobileAllowed = mobileAllowed;
            return this;
        }

        public Builder setMimeType(String str) {
            this.mimeType = str;
            return this;
        }

        public Builder setWasInterrupted(boolean wasInterrupted) {
            this.wasInterrupted = wasInterrupted;
            return this;
        }

        public Builder setRedirectUrl(String str) {
            this.redirectUrl = str;
            return this;
        }

        public Builder setIgnoreNet(boolean ignoreNet) {
            this.ignoreNet = ignoreNet;
            return this;
        }

        public Builder setFallbackUrl(String str) {
            this.fallbackUrl = str;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setAltUrl(String str) {
            this.altUrl = str;
            return this;
        }

        public Builder setNeedsAuth(boolean needsAuth) {
            this.needsAuth = needsAuth;
            return this;
        }

        public Builder setIgnoreCache(boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            return this;
        }

        public Builder setRetained(boolean retained) {
            this.retained = retained;
            return this;
        }

        public Builder setNotificationShown(boolean notificationShown) {
            this.notificationShown = notificationShown;
            return this;
        }

        public Builder setForceRestart(boolean forceRestart) {
            this.forceRestart = forceRestart;
            return this;
        }
    }

    public void markStartTime() {
        this.startTime = SystemClock.uptimeMillis();
    }

    protected DownloadInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    private DownloadInfo(Builder builder) {
        if (builder != null) {
            this.url = builder.url;
            this.originalUrl = builder.originalUrl;
            this.taskKey = builder.taskKey;
            this.savePath = builder.savePath;
            this.fileName = builder.fileName;
            this.statusCode = new AtomicInteger(0);
            this.downloadedBytes = new AtomicLong(0L);
            this.mimeType = builder.mimeType;
            this.autoAppend = builder.autoAppend;
            this.segments = builder.segments;
            this.segmentCount = builder.segmentCount;
            this.maxRetry = builder.maxRetry;
            this.rangeDisabled = builder.rangeDisabled;
            this.urlArray = builder.urlArray;
            this.segmentOffsets = builder.segmentOffsets;
            this.allowPause = builder.allowPause;
            this.connectionCount = builder.connectionCount;
            this.bufferSize = builder.bufferSize;
            this.backupUrlList = builder.backupUrlList;
            this.mobileAllowed = builder.mobileAllowed;
            this.redirectUrl = builder.redirectUrl;
            this.streaming = builder.streaming;
            this.needsAuth = builder.needsAuth;
            this.wasInterrupted = builder.wasInterrupted;
            this.ignoreNet = builder.ignoreNet;
            this.downloadUrl = builder.altUrl;
            this.fallbackUrl = builder.fallbackUrl;
            this.ignoreCache = builder.ignoreCache;
            this.silent = builder.silent;
            this.priorityLevel = builder.priorityLevel;
            this.retained = builder.retained;
            this.notificationShown = builder.notificationShown;
        }
    }

    public String getMessage() {
        if (this.messageBuffer == null || this.messageBuffer.length() == 0) {
            return "";
        }
        return this.messageBuffer.toString();
    }

    public void setStatusCode(int i) {
        if (this.statusCode != null) {
            this.statusCode.set(i);
        } else {
            this.statusCode = new AtomicInteger(i);
        }
    }

    public void setDownloadedBytes(long bytes) {
        if (this.downloadedBytes != null) {
            this.downloadedBytes.set(bytes);
        } else {
            this.downloadedBytes = new AtomicLong(bytes);
        }
    }

    private void setPriorityLevelByOrdinal(int ordinal) {
        this.priorityLevel = ordinal == PriorityLevel.HIGH.ordinal() ? PriorityLevel.HIGH : ordinal == PriorityLevel.HIGHEST.ordinal() ? PriorityLevel.HIGHEST : PriorityLevel.DEFAULT;
    }

    private void setConnectStateByOrdinal(int ordinal) {
        this.connectState = ordinal == ConnectState.WAITING.ordinal() ? ConnectState.WAITING : ordinal == ConnectState.RESUMING.ordinal() ? ConnectState.RESUMING : ordinal == ConnectState.DONE.ordinal() ? ConnectState.DONE : ConnectState.NONE;
    }

    public DownloadInfo() {
    }

    public DownloadInfo(Cursor cursor) {
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.downloadId = cursor.getInt(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.url = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.originalUrl = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.taskKey = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.savePath = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.fileName = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.chunkCount = cursor.getInt(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.statusCode = new AtomicInteger(cursor.getInt(columnIndex));
                } else {
                    this.statusCode = new AtomicInteger(0);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.downloadedBytes = new AtomicLong(cursor.getLong(columnIndex));
                } else {
                    this.downloadedBytes = new AtomicLong(0L);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.totalBytes = cursor.getLong(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.eTag = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.autoAppend = cursor.getInt(columnIndex) != 0;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.rangeDisabled = cursor.getInt(columnIndex) != 0;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.maxRetry = cursor.getInt(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.mimeType = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.redirectUrl = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.mobileAllowed = cursor.getInt(columnIndex) != 0;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.lastError = cursor.getInt(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.resumable = cursor.getInt(columnIndex) == 1;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.rangeSupported = cursor.getInt(columnIndex) == 1;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.streaming = cursor.getInt(columnIndex) == 1;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.elapsedTime = cursor.getLong(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.downloadUrl = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.fallbackUrl = cursor.getString(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.needsAuth = cursor.getInt(columnIndex) == 1;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.retriedCount = cursor.getInt(columnIndex);
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    int ordinal = cursor.getInt(columnIndex);
                    this.connectState = ordinal == ConnectState.WAITING.ordinal() ? ConnectState.WAITING : ordinal == ConnectState.RESUMING.ordinal() ? ConnectState.RESUMING : ordinal == ConnectState.DONE.ordinal() ? ConnectState.DONE : ConnectState.NONE;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.cacheEnabled = cursor.getInt(columnIndex) == 1;
                }
                columnIndex = cursor.getColumnIndex(XorStringDecoder.decode("", ""));
                if (columnIndex != -1) {
                    this.overwrite = cursor.getInt(columnIndex) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateDownloadedBytes(long bytes, boolean force) {
        if (force) {
            setDownloadedBytes(bytes);
        } else if (bytes > getDownloadedBytes()) {
            setDownloadedBytes(bytes);
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public String getTaskKey() {
        return this.taskKey;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public String getUrlFileName() {
        return DownloadUtils.formatQuoted(this.url);
    }

    public String getEffectiveUrl() {
        String result = this.taskKey;
        if (getStatus() == 8 && this.ipList != null && !this.ipList.isEmpty() && !this.usingBackupUrl) {
            return (String) this.ipList.get(0);
        }
        if (this.usingBackupUrl && this.backupUrlList != null && this.backupUrlList.size() > 0 && this.currentIndex >= 0 && this.currentIndex < this.backupUrlList.size()) {
            String backupUrl = (String) this.backupUrlList.get(this.currentIndex);
            return !TextUtils.isEmpty(backupUrl) ? backupUrl : result;
        } else if (TextUtils.isEmpty(this.taskKey) || !this.taskKey.startsWith(XorStringDecoder.decode("", "")) || !this.streaming || !this.useSecondaryUrl) {
            return result;
        } else {
            return this.taskKey.replaceFirst(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        }
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isOverwrite() {
        return this.overwrite;
    }

    public ExecMode getTaskState() {
        return this.taskState;
    }

    // A raw status of -5 is reported as -2.
    public int getStatus() {
        if (this.statusCode != null) {
            int i = this.statusCode.get();
            return i == -5 ? -2 : i;
        } else {
            return 0;
        }
    }

    public int getRawStatusCode() {
        if (this.statusCode != null) {
            return this.statusCode.get();
        }
        return 0;
    }

    public PriorityLevel getPriorityLevel() {
        return this.priorityLevel;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes != null ? this.downloadedBytes.get() : 0;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public boolean isForceRestart() {
        return this.wasInterrupted;
    }

    public boolean isFallbackEnabled() {
        return this.fallbackEnabled;
    }

    public List<HttpHeader> getSegments() {
        return this.segments;
    }

    public int getSegmentCount() {
        return this.segmentCount;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getETag() {
        return this.eTag;
    }

    public boolean isAppendEnabled() {
        return this.autoAppend;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public boolean isRangeDisabled() {
        return this.rangeDisabled;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public int getLastError() {
        return this.lastError;
    }

    public boolean isIgnoreCache() {
        return this.ignoreCache;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public boolean isRetained() {
        return this.retained;
    }

    public boolean isNotificationShown() {
        return this.notificationShown;
    }

    public boolean isMobileAllowed() {
        return this.mobileAllowed;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public boolean isStreaming() {
        return this.streaming;
    }

    public boolean isNeedsAuth() {
        return this.needsAuth;
    }

    public int getRetriedCount() {
        return this.retriedCount;
    }

    public ConnectState getConnectState() {
        return this.connectState;
    }

    public boolean isNotDeleted() {
        return getStatus() != -3;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    public boolean isReadyToStart() {
        return (!this.wasInterrupted && this.mobileAllowed) || (this.wasInterrupted && (this.ignoreNet || this.fallbackEnabled));
    }

    public void updateElapsedTime() {
        if (this.startTime != 0) {
            long uptimeMillis = SystemClock.uptimeMillis() - this.startTime;
            if (this.elapsedTime < 0) {
                this.elapsedTime = 0;
            }
            if (uptimeMillis > 0) {
                this.elapsedTime += uptimeMillis;
                this.startTime += uptimeMillis;
            }
        }
    }

    public void bindToStatement(SQLiteStatement statement) {
        if (statement != null) {
            this.bindIndex = 0;
            statement.clearBindings();
            int i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) this.downloadId);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            String str = this.taskKey;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.savePath;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.fileName;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.url;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) this.chunkCount);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) getStatus());
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, getDownloadedBytes());
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, this.totalBytes);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.eTag;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.autoAppend ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.rangeDisabled ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) this.maxRetry);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.mimeType;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.redirectUrl;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.originalUrl;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.mobileAllowed ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) this.lastError);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.resumable ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.rangeSupported ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.streaming ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, this.elapsedTime);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.downloadUrl;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            str = this.fallbackUrl;
            if (str == null) {
                str = "";
            }
            statement.bindString(i, str);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.needsAuth ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, this.retriedCount);
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) this.connectState.ordinal());
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.cacheEnabled ? 1 : 0));
            i = this.bindIndex + 1;
            this.bindIndex = i;
            statement.bindLong(i, (long) (this.overwrite ? 1 : 0));
        }
    }

    public int getBindIndex() {
        return this.bindIndex;
    }

    public int getChunkCount() {
        return this.chunkCount;
    }

    public int getConnectionCount() {
        return this.connectionCount;
    }

    public boolean isAllowPause() {
        return this.allowPause;
    }

    public int getBufferSize() {
        return this.bufferSize < 1000 ? 1000 : this.bufferSize;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public boolean isRangeSupported() {
        return this.rangeSupported;
    }

    public boolean canDownloadOnCurrentNetwork() {
        return !isAppendEnabled() || DownloadUtils.isWifiConnected(AppContextHolder.getContext());
    }

    public boolean isStatusValid() {
        return DownloadStatus.isValid(getStatus());
    }

    public boolean isTotalBytesUnknown() {
        return DownloadUtils.isUnknownLength(this.totalBytes);
    }

    public boolean isInfoIncomplete() {
        return TextUtils.isEmpty(this.taskKey) || TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.savePath);
    }

    public boolean shouldRetry() {
        return DownloadUtils.isTaskCompleted(this);
    }

    public boolean moveToNextBackupUrl() {
        if (this.usingBackupUrl) {
            this.currentIndex++;
        }
        if (this.backupUrlList == null || this.backupUrlList.size() == 0 || this.currentIndex < 0) {
            return false;
        }
        for (int i = this.currentIndex; i < this.backupUrlList.size(); i++) {
            if (!TextUtils.isEmpty((CharSequence) this.backupUrlList.get(i))) {
                this.usingBackupUrl = true;
                return true;
            }
            this.currentIndex++;
        }
        return false;
    }

    public boolean hasBackupUrl() {
        if (this.backupUrlList == null || this.backupUrlList.size() <= 0) {
            return false;
        }
        if (!this.usingBackupUrl || (this.currentIndex >= 0 && this.currentIndex < this.backupUrlList.size())) {
            return true;
        }
        return false;
    }

    public boolean needsRedirect() {
        return !TextUtils.isEmpty(this.taskKey) && this.taskKey.startsWith(XorStringDecoder.decode("", "")) && this.streaming && !this.useSecondaryUrl;
    }

    public void setUseSecondaryUrl(boolean useSecondaryUrl) {
        this.useSecondaryUrl = useSecondaryUrl;
    }

    public void resetForRedownload() {
        updateDownloadedBytes(0, true);
        this.totalBytes = 0;
        this.chunkCount = 1;
        this.elapsedTime = 0;
    }

    public String getTargetFilePath() {
        return DownloadUtils.chooseNonEmpty(this.savePath, this.fileName);
    }

    public String getTempFilePath() {
        return DownloadUtils.joinPath(this.savePath, this.url);
    }

    public boolean isFileComplete() {
        if (isInfoIncomplete()) {
            return false;
        }
        File file = new File(getTargetFilePath(), getUrlFileName());
        boolean exists = file.exists();
        boolean isDirectory = file.isDirectory();
        if (!exists || isDirectory) {
            return false;
        }
        long length = file.length();
        long downloadedBytes = getDownloadedBytes();
        if (length <= 0 || downloadedBytes <= 0 || this.totalBytes <= 0 || this.chunkCount <= 0 || length < downloadedBytes || length > this.totalBytes || downloadedBytes >= this.totalBytes) {
            return false;
        }
        return true;
    }

    public boolean verifySegments() {
        if (this.chunkCount > 1) {
            DownloadTaskStorage storage = AppContextHolder.getTaskStorage();
            if (storage != null) {
                List<DownloadChunk> chunks = storage.getDownloadChunks(getDownloadId());
                if (chunks == null || chunks.size() != this.chunkCount) {
                    return false;
                }
                long total = 0;
                for (DownloadChunk downloadChunk : chunks) {
                    if (downloadChunk != null) {
                        total += downloadChunk.getProgress();
                    }
                }
                if (total != getDownloadedBytes()) {
                    setDownloadedBytes(total);
                }
            }
        }
        return true;
    }

    public boolean isDownloadComplete() {
        if (isFileComplete()) {
            return verifySegments();
        }
        return false;
    }

    public boolean needsRedownloadFile() {
        if (!this.resumable) {
            return false;
        }
        if (TextUtils.isEmpty(getTargetFilePath()) || TextUtils.isEmpty(getUrlFileName())) {
            return false;
        }
        if (new File(getTargetFilePath(), getUrlFileName()).exists()) {
            return false;
        }
        return true;
    }

    public DownloadModel buildDownloadModel() {
        return DownloadUtils.checkFileMd5(getSavePath(), getUrl(), this.fallbackUrl);
    }

    public boolean isResumeState() {
        int status = getStatus();
        return status == 4 || status == 3 || (status == -1 || status == 5 || ((status == 1 || status == 2) && getDownloadedBytes() > 0));
    }

    public boolean isFinished() {
        return getStatus() == 7 || this.connectState == ConnectState.WAITING || this.taskState == ExecMode.WAITING;
    }

    public boolean isPendingStatus() {
        return getStatus() == 0;
    }

    public void resetFinishedState() {
        if (getStatus() == 7 || this.connectState == ConnectState.WAITING) {
            setConnectState(ConnectState.RESUMING);
        }
        if (this.taskState == ExecMode.WAITING) {
            setTaskState(ExecMode.RESUMING);
        }
    }

    public boolean canResumeFromError() {
        return this.needsAuth && getStatus() != -3 && this.connectState == ConnectState.WAITING;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.downloadId));
        contentValues.put(XorStringDecoder.decode("", ""), this.taskKey);
        contentValues.put(XorStringDecoder.decode("", ""), this.savePath);
        contentValues.put(XorStringDecoder.decode("", ""), this.fileName);
        contentValues.put(XorStringDecoder.decode("", ""), this.url);
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.chunkCount));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(getStatus()));
        contentValues.put(XorStringDecoder.decode("", ""), Long.valueOf(getDownloadedBytes()));
        contentValues.put(XorStringDecoder.decode("", ""), Long.valueOf(this.totalBytes));
        contentValues.put(XorStringDecoder.decode("", ""), this.eTag);
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.autoAppend ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.rangeDisabled ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.maxRetry));
        contentValues.put(XorStringDecoder.decode("", ""), this.mimeType);
        contentValues.put(XorStringDecoder.decode("", ""), this.redirectUrl);
        contentValues.put(XorStringDecoder.decode("", ""), this.originalUrl);
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.mobileAllowed ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.lastError));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.resumable ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.rangeSupported ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.streaming ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Long.valueOf(this.elapsedTime));
        contentValues.put(XorStringDecoder.decode("", ""), this.downloadUrl);
        contentValues.put(XorStringDecoder.decode("", ""), this.fallbackUrl);
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.needsAuth ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.retriedCount));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.connectState.ordinal()));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.cacheEnabled ? 1 : 0));
        contentValues.put(XorStringDecoder.decode("", ""), Integer.valueOf(this.overwrite ? 1 : 0));
        return contentValues;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setChunkCount(int i) {
        this.chunkCount = i;
    }

    public void addDownloadedBytes(long bytes) {
        if (this.downloadedBytes != null) {
            this.downloadedBytes.addAndGet(bytes);
        } else {
            this.downloadedBytes = new AtomicLong(bytes);
        }
    }

    public void setETag(String str) {
        this.eTag = str;
    }

    public void setTaskName(String str) {
        this.taskName = str;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setLastError(int i) {
        this.lastError = i;
    }

    public void setExtraInfo(String str) {
        this.extraInfo = str;
    }

    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    public void setDownloadId(int i) {
        this.downloadId = i;
    }

    public void setTaskState(ExecMode execMode) {
        this.taskState = execMode;
    }

    public void setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
    }

    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public String getPreferredUrl() {
        return TextUtils.isEmpty(this.originalUrl) ? this.url : this.originalUrl;
    }

    public void copyFrom(DownloadInfo downloadInfo, boolean copyStatus) {
        if (downloadInfo != null) {
            setChunkCount(downloadInfo.getChunkCount());
            setTotalBytes(downloadInfo.getTotalBytes());
            updateDownloadedBytes(downloadInfo.getDownloadedBytes(), true);
            setETag(downloadInfo.getETag());
            if (copyStatus) {
                setStatusCode(downloadInfo.getStatus());
            }
            this.resumable = downloadInfo.isResumable();
            this.rangeSupported = downloadInfo.isRangeSupported();
            this.retriedCount = downloadInfo.getRetriedCount();
            this.connectState = downloadInfo.getConnectState();
        }
    }

    public int getDownloadId() {
        if (this.downloadId == 0) {
            this.downloadId = AppContextHolder.generateDownloadId(this);
        }
        return this.downloadId;
    }

    public void setWasInterrupted(boolean wasInterrupted) {
        this.wasInterrupted = wasInterrupted;
    }

    public boolean isSameTask(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        if (this.taskKey == null || !this.taskKey.equals(downloadInfo.getTaskKey())) {
            return false;
        }
        if (this.savePath != null && this.savePath.equals(downloadInfo.getSavePath()) && !TextUtils.isEmpty(this.url)) {
            return this.url.equals(downloadInfo.getUrl());
        }
        return false;
    }

    public void readFromParcel(Parcel parcel) {
        this.downloadId = parcel.readInt();
        this.url = parcel.readString();
        this.originalUrl = parcel.readString();
        this.taskKey = parcel.readString();
        this.savePath = parcel.readString();
        this.fileName = parcel.readString();
        boolean retainedFlag = true;
        this.autoAppend = parcel.readByte() != (byte) 0;
        this.mimeType = parcel.readString();
        this.segments = parcel.createTypedArrayList(HttpHeader.CREATOR);
        this.segmentCount = parcel.readInt();
        this.urlArray = parcel.createStringArray();
        this.segmentOffsets = parcel.createIntArray();
        this.maxRetry = parcel.readInt();
        this.rangeDisabled = parcel.readByte() != (byte) 0;
        this.allowPause = parcel.readByte() != (byte) 0;
        this.connectionCount = parcel.readInt();
        this.bufferSize = parcel.readInt();
        this.backupUrlList = parcel.createStringArrayList();
        this.mobileAllowed = parcel.readByte() != (byte) 0;
        this.redirectUrl = parcel.readString();
        this.streaming = parcel.readByte() != (byte) 0;
        this.downloadUrl = parcel.readString();
        this.fallbackUrl = parcel.readString();
        this.needsAuth = parcel.readByte() != (byte) 0;
        this.cacheEnabled = parcel.readByte() != (byte) 0;
        this.overwrite = parcel.readByte() != (byte) 0;
        this.eTag = parcel.readString();
        this.retriedCount = parcel.readInt();
        setConnectStateByOrdinal(parcel.readInt());
        this.ignoreCache = parcel.readByte() != (byte) 0;
        this.paused = parcel.readByte() != (byte) 0;
        this.taskName = parcel.readString();
        this.currentIndex = parcel.readInt();
        this.lastError = parcel.readInt();
        this.chunkCount = parcel.readInt();
        setDownloadedBytes(parcel.readLong());
        this.totalBytes = parcel.readLong();
        setStatusCode(parcel.readInt());
        this.elapsedTime = parcel.readLong();
        this.usingBackupUrl = parcel.readByte() != (byte) 0;
        this.useSecondaryUrl = parcel.readByte() != (byte) 0;
        try {
            if (this.messageBuffer == null) {
                this.messageBuffer = new StringBuffer(parcel.readString());
            } else {
                this.messageBuffer.delete(0, this.messageBuffer.length()).append(parcel.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.wasInterrupted = parcel.readByte() != (byte) 0;
        this.ignoreNet = parcel.readByte() != (byte) 0;
        this.fallbackEnabled = parcel.readByte() != (byte) 0;
        this.ipList = parcel.createStringArrayList();
        this.silent = parcel.readByte() != (byte) 0;
        setPriorityLevelByOrdinal(parcel.readInt());
        if (parcel.readByte() == (byte) 0) {
            retainedFlag = false;
        }
        this.retained = retainedFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.downloadId);
        parcel.writeString(this.url);
        parcel.writeString(this.originalUrl);
        parcel.writeString(this.taskKey);
        parcel.writeString(this.savePath);
        parcel.writeString(this.fileName);
        parcel.writeByte((byte) (this.autoAppend ? 1 : 0));
        parcel.writeString(this.mimeType);
        parcel.writeTypedList(this.segments);
        parcel.writeInt(this.segmentCount);
        parcel.writeStringArray(this.urlArray);
        parcel.writeIntArray(this.segmentOffsets);
        parcel.writeInt(this.maxRetry);
        parcel.writeByte((byte) (this.rangeDisabled ? 1 : 0));
        parcel.writeByte((byte) (this.allowPause ? 1 : 0));
        parcel.writeInt(this.connectionCount);
        parcel.writeInt(this.bufferSize);
        parcel.writeStringList(this.backupUrlList);
        parcel.writeByte((byte) (this.mobileAllowed ? 1 : 0));
        parcel.writeString(this.redirectUrl);
        parcel.writeByte((byte) (this.streaming ? 1 : 0));
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.fallbackUrl);
        parcel.writeByte((byte) (this.needsAuth ? 1 : 0));
        parcel.writeByte((byte) (this.cacheEnabled ? 1 : 0));
        parcel.writeByte((byte) (this.overwrite ? 1 : 0));
        parcel.writeString(this.eTag);
        parcel.writeInt(this.retriedCount);
        parcel.writeInt(this.connectState.ordinal());
        parcel.writeByte((byte) (this.ignoreCache ? 1 : 0));
        parcel.writeByte((byte) (this.paused ? 1 : 0));
        parcel.writeString(this.taskName);
        parcel.writeInt(this.currentIndex);
        parcel.writeInt(this.lastError);
        parcel.writeInt(this.chunkCount);
        parcel.writeLong(getDownloadedBytes());
        parcel.writeLong(this.totalBytes);
        parcel.writeInt(getRawStatusCode());
        parcel.writeLong(this.elapsedTime);
        parcel.writeByte((byte) (this.usingBackupUrl ? 1 : 0));
        parcel.writeByte((byte) (this.useSecondaryUrl ? 1 : 0));
        parcel.writeString(this.messageBuffer != null ? this.messageBuffer.toString() : "");
        parcel.writeByte((byte) (this.wasInterrupted ? 1 : 0));
        parcel.writeByte((byte) (this.ignoreNet ? 1 : 0));
        parcel.writeByte((byte) (this.fallbackEnabled ? 1 : 0));
        parcel.writeStringList(this.ipList);
        parcel.writeByte((byte) (this.silent ? 1 : 0));
        parcel.writeInt(this.priorityLevel.ordinal());
        parcel.writeByte((byte) (this.retained ? 1 : 0));
    }

    public void resetWithUrl(String str) {
        updateDownloadedBytes(0, true);
        setTotalBytes(0);
        setETag(str);
        setChunkCount(1);
        this.elapsedTime = 0;
    }

    public long calcSegmentSize(long bytes) {
        int count = this.connectionCount;
        if (count <= 0) {
            count = 100;
        }
        long size = bytes / (count + 1);
        return size <= 0 ? 1 : size;
    }

    public void updateRetryLeft(int retryLeft) {
        this.retriedCount = this.maxRetry - retryLeft;
        if (this.retriedCount < 0) {
            this.retriedCount = 0;
        }
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    // The package the downloaded APK is expected to hold; null when unknown.
    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getNotificationVisibility() {
        return this.notificationVisibility;
    }

    public void setNotificationVisibility(int visibility) {
        this.notificationVisibility = visibility;
    }

    public String getNetworkQuality() {
        return this.networkQuality;
    }

    public void setNetworkQuality(String networkQuality) {
        this.networkQuality = networkQuality;
    }

    // A chunk may be split for an idle worker unless ranges are off for this task.
    public boolean isChunkSplitEnabled() {
        return !this.rangeDisabled;
    }

    // The engine's defaults: the size limit holds, retries are counted, an SSL handshake error is
    // not retried past the limit, the length is checked, the task is not dropped.
    public boolean isSizeLimitIgnored() {
        return false;
    }

    public boolean isRetryUnlimited() {
        return false;
    }

    public boolean isSslRetryEnabled() {
        return false;
    }

    public boolean canRetryAfterLimit() {
        return false;
    }

    public boolean isLengthCheckSkipped() {
        return false;
    }

    public boolean isDiscarded() {
        return false;
    }

    public void setSslRetried(boolean sslRetried) {
        this.sslRetried = sslRetried;
    }

    // The first chunk reuses the connection that fetched the headers; no HEAD request is made first.
    public boolean isFirstConnectionReused() {
        return true;
    }

    public boolean isPreconnectEnabled() {
        return false;
    }

    public void setPreconnectError(String error) {
        if (this.messageBuffer == null) {
            this.messageBuffer = new StringBuffer();
        }
        this.messageBuffer.append(error);
    }

    public int getConnectionFlags() {
        return this.fallbackEnabled ? AppContextHolder.FLAG_DEFAULT_CONNECTION_BACKUP : 0;
    }

    // The id the connection factory is given.
    public int getConnectionPolicy() {
        return getDownloadId();
    }

    // A failed task waits for the retry alarm (see canResumeFromError).
    public boolean isRetryDelayEnabled() {
        return this.needsAuth;
    }

    // Writing to shared external storage needs the storage permission.
    public boolean isPermissionCheckRequired() {
        File external = Environment.getExternalStorageDirectory();
        return this.savePath != null && external != null && this.savePath.startsWith(external.getPath());
    }

    public boolean shouldKeep() {
        return !isInfoIncomplete();
    }

    public String getStateSummary() {
        return "status=" + getRawStatusCode() + " bytes=" + getDownloadedBytes() + "/" + this.totalBytes
                + " chunks=" + this.chunkCount;
    }

    public String toLogString() {
        return "id=" + this.downloadId + " name=" + this.url + " path=" + this.savePath + " " + getStateSummary();
    }

    static {
        CREATOR = new Parcelable.Creator<DownloadInfo>() {
            public final DownloadInfo[] arrayOf(int size) {
                return new DownloadInfo[size];
            }

            public final DownloadInfo fromParcel(Parcel parcel) {
                return new DownloadInfo(parcel);
            }

            @Override
            public final DownloadInfo createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public final DownloadInfo[] newArray(int size) {
                return arrayOf(size);
            }
        };
    }
}
