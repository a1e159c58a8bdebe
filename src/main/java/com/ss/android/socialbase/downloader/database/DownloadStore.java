package com.ss.android.socialbase.downloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.android.opensdk.download.ipc.aidl.DownloadTaskStorage;
import com.android.opensdk.download.ipc.aidl.IdGenerator;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.info.DownloadChunk;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Download persistence layer backed by SQLite.
 * Implements {@link DownloadTaskStorage} for both download task and chunk storage.
 */
public class DownloadStore implements DownloadTaskStorage {

    private static volatile SQLiteDatabase database;
    private StatementCache infoTable;
    private StatementCache segmentTable;
    private volatile boolean cacheLoaded;

    public DownloadStore() {
        this(false);
    }

    public DownloadStore(boolean loadFromDb) {
        if (!loadFromDb) {
            return;
        }

        cacheLoaded = false;
        init();
    }

    /**
     * Reconstruct parent-child hierarchy from flat chunk list.
     */
    private List<DownloadChunk> linkTaskChildren(List<DownloadChunk> chunks) {
        SparseArray<DownloadChunk> parents = new SparseArray<>();
        SparseArray<List<DownloadChunk>> orphans = new SparseArray<>();
        for (DownloadChunk chunk : chunks) {
            if (chunk == null) {
                continue;
            }
            if (chunk.isUnset()) {
                parents.put(chunk.getThreadId(), chunk);
                List<DownloadChunk> waiting = orphans.get(chunk.getThreadId());
                if (waiting != null) {
                    for (DownloadChunk child : waiting) {
                        child.setParent(chunk);
                    }
                    chunk.setSubChunks(waiting);
                }
            } else {
                DownloadChunk parent = parents.get(chunk.getStatus());
                if (parent != null) {
                    List<DownloadChunk> siblings = parent.getSubChunks();
                    if (siblings == null) {
                        siblings = new ArrayList<>();
                        parent.setSubChunks(siblings);
                    }
                    chunk.setParent(parent);
                    siblings.add(chunk);
                } else {
                    List<DownloadChunk> pending = orphans.get(chunk.getStatus());
                    if (pending == null) {
                        pending = new ArrayList<>();
                        orphans.put(chunk.getStatus(), pending);
                    }
                    pending.add(chunk);
                }
            }
        }
        List<DownloadChunk> result = new ArrayList<>();
        for (int i = 0; i < parents.size(); i++) {
            result.add(parents.get(parents.keyAt(i)));
        }
        return !result.isEmpty() ? result : chunks;
    }

    private void updateIntFieldByIds(int downloadId, int chunkIndex, int subIndex, int value, SQLiteStatement record) {
        try {
            synchronized (record) {
                ContentValues cv = new ContentValues();
                cv.put(XorStringDecoder.decode("", ""), value);
                database.update(XorStringDecoder.decode("", ""), cv,
                        XorStringDecoder.decode("", ""),
                        new String[]{Integer.toString(downloadId), Integer.toString(chunkIndex), Integer.toString(subIndex)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLongFieldByIds(int downloadId, int chunkIndex, int subIndex, long value, SQLiteStatement record) {
        try {
            synchronized (record) {
                ContentValues cv = new ContentValues();
                cv.put(XorStringDecoder.decode("", ""), value);
                database.update(XorStringDecoder.decode("", ""), cv,
                        XorStringDecoder.decode("", ""),
                        new String[]{Integer.toString(downloadId), Integer.toString(chunkIndex), Integer.toString(subIndex)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLongFieldByTwoIds(int downloadId, int chunkIndex, long value, SQLiteStatement record) {
        try {
            synchronized (record) {
                ContentValues cv = new ContentValues();
                cv.put(XorStringDecoder.decode("", ""), value);
                database.update(XorStringDecoder.decode("", ""), cv,
                        XorStringDecoder.decode("", ""),
                        new String[]{Integer.toString(downloadId), Integer.toString(chunkIndex)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWhenUnlocked(int downloadId, ContentValues data) {
        ensureOpen();
        if (database == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int retries = 10;
                    while (database.isDbLockedByCurrentThread() && --retries >= 0) {
                        try {
                            Thread.sleep(5L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        database.update(XorStringDecoder.decode("", ""), data, XorStringDecoder.decode("", ""),
                                new String[]{String.valueOf(downloadId)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteById(int id, SQLiteStatement record) {
        if (record == null) {
            return;
        }
        try {
            synchronized (record) {
                record.bindLong(1, id);
                record.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertChild(DownloadChunk chunk, SQLiteStatement record) {
        if (chunk == null || record == null) {
            return;
        }
        try {
            synchronized (record) {
                chunk.bindTo(record);
                record.executeInsert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertInfo(DownloadInfo info, SQLiteStatement record) {
        if (info == null || record == null) {
            return;
        }
        try {
            synchronized (record) {
                info.bindToStatement(record);
                record.executeInsert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBatch(List<Integer> invalidIds, SparseArray<DownloadInfo> good,
                           SparseArray<DownloadInfo> errored,
                           SparseArray<List<DownloadChunk>> segments) {
        int count = good.size();
        if (count < 0 || database == null) {
            return;
        }
        synchronized (database) {
            try {
                beginTransaction();
                if (!invalidIds.isEmpty()) {
                    String joined = TextUtils.join(XorStringDecoder.decode("", ""), invalidIds);
                    database.delete(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), new String[]{joined});
                    database.delete(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), new String[]{joined});
                }
                for (int i = 0; i < count; i++) {
                    int downloadId = good.keyAt(i);
                    DownloadInfo info = good.get(downloadId);
                    database.delete(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), new String[]{String.valueOf(downloadId)});
                    database.insert(XorStringDecoder.decode("", ""), null, info.toContentValues());
                    if (info.getChunkCount() > 1) {
                        List<DownloadChunk> chunks = getDownloadChunks(downloadId);
                        if (chunks.size() > 0) {
                            database.delete(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), new String[]{String.valueOf(downloadId)});
                            for (DownloadChunk chunk : chunks) {
                                chunk.setIndex(info.getDownloadId());
                                database.insert(XorStringDecoder.decode("", ""), null, chunk.toContentValues());
                            }
                        }
                    }
                }
                if (errored != null && segments != null) {
                    synchronized (errored) {
                        int total = errored.size();
                        for (int i = 0; i < total; i++) {
                            int key = errored.valueAt(i).getDownloadId();
                            List<DownloadChunk> raw = getDownloadChunks(key);
                            List<DownloadChunk> linked = linkTaskChildren(raw);
                            if (linked != null && linked.size() > 0) {
                                segments.put(key, linked);
                            }
                        }
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    private void updateInfo(DownloadInfo info, SQLiteStatement record) {
        if (info == null || record == null) {
            return;
        }
        try {
            synchronized (record) {
                info.bindToStatement(record);
                record.bindLong(info.getBindIndex() + 1, info.getDownloadId());
                record.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void upsert(DownloadInfo info) {
        if (info == null) {
            return;
        }
        if (!containsDownloadInfo(info.getDownloadId())) {
            insertDownloadInfo(info);
        } else if (infoTable == null) {
        } else {
            try {
                SQLiteStatement record = infoTable.getFullQueryStatement();
                updateInfo(info, record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void ensureOpen() {
        if (database == null || infoTable == null || segmentTable == null) {
            synchronized (DownloadStore.class) {
                if (database == null || infoTable == null || segmentTable == null) {
                    try {
                        if (database == null) {
                            database = DownloadDbHelper.getInstance().getWritableDatabase();
                        }
                        infoTable = new StatementCache(database, XorStringDecoder.decode("", ""), DownloadConstants.entries, DownloadConstants.primary);
                        segmentTable = new StatementCache(database, XorStringDecoder.decode("", ""), DownloadConstants.secondary, DownloadConstants.fallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void beginTransaction() {
        database.beginTransaction();
    }

    private void endTransaction() {
        try {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DownloadInfo getCachedDownloadInfo(int downloadId) {
        return null;
    }

    @Override
    public DownloadInfo updateInfoValue(final int downloadId, final int status) {
        ensureOpen();
        if (database == null) {
            return null;
        }
        try {
            int retries = 10;
            while (database.isDbLockedByCurrentThread() && --retries >= 0) {
                try {
                    Thread.sleep(5L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ContentValues cv = new ContentValues();
            cv.put(XorStringDecoder.decode("", ""), status);
            database.update(XorStringDecoder.decode("", ""), cv, XorStringDecoder.decode("", ""), new String[]{Integer.toString(downloadId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo updateProgress(int downloadId, long totalBytes) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), 4);
        cv.put(XorStringDecoder.decode("", ""), totalBytes);
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo updateConnected(int downloadId, long lastModified, String eTag, String contentEncoding) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), 3);
        cv.put(XorStringDecoder.decode("", ""), lastModified);
        cv.put(XorStringDecoder.decode("", ""), eTag);
        if (!TextUtils.isEmpty(contentEncoding)) {
            cv.put(XorStringDecoder.decode("", ""), contentEncoding);
        }
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public List<DownloadInfo> getDownloadInfoList(String groupKey) {
        return null;
    }

    public void init() {
        loadTasks(null, null, null);
    }

    @Override
    public void updateSubChunkIndex(final int downloadId, final int expectedIndex, final int subIndex, int value) {
        ensureOpen();
        if (downloadId == 0 || subIndex < 0 || value == expectedIndex || value < 0 || database == null || segmentTable == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement record = segmentTable.getFullQueryStatement();
                    updateIntFieldByIds(downloadId, expectedIndex, subIndex, value, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateSubChunkOffset(final int downloadId, final int expectedIndex, final int subIndex, long value) {
        ensureOpen();
        if (downloadId == 0 || expectedIndex < 0 || subIndex < 0 || value < 0 || database == null || segmentTable == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement record = segmentTable.getFullQueryStatement();
                    updateLongFieldByIds(downloadId, expectedIndex, subIndex, value, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateChunkOffset(final int downloadId, final int chunkIndex, long startOffset) {
        ensureOpen();
        if (downloadId == 0 || chunkIndex < 0 || startOffset < 0 || database == null || segmentTable == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement record = segmentTable.getFullQueryStatement();
                    updateLongFieldByTwoIds(downloadId, chunkIndex, startOffset, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateChunkCount(final int downloadId, final int chunkCount) {
        ensureOpen();
        if (database == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = getDownloadInfo(downloadId);
                if (info != null) {
                    info.setChunkCount(chunkCount);
                    upsert(info);
                }
            }
        });
    }

    public void migrateFrom(int downloadId, DownloadTaskStorage source) {
        try {
            updateDownloadInfo(source.getDownloadInfo(downloadId));
            List<DownloadChunk> chunks = source.getDownloadChunks(downloadId);
            removeAllDownloadChunks(downloadId);
            if (chunks != null) {
                for (DownloadChunk chunk : chunks) {
                    if (chunk != null) {
                        addDownloadChunk(chunk);
                        if (chunk.hasSubChunks()) {
                            for (DownloadChunk sub : chunk.getSubChunks()) {
                                addDownloadChunk(sub);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTasks(final SparseArray<DownloadInfo> cache, final SparseArray<List<DownloadChunk>> chunkCache, final LoadCallback updater) {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    ensureOpen();
                    if (database == null) {
                        return;
                    }

                    Cursor cursor = null;
                    IdGenerator loader = AppContextHolder.getIdGenerator();
                    SparseArray<DownloadInfo> redirectMap = new SparseArray<>();
                    List<Integer> staleIds = new ArrayList<>();
                    try {
                        cursor = database.rawQuery(XorStringDecoder.decode("", ""), null);
                        while (cursor.moveToNext()) {
                            DownloadInfo info = new DownloadInfo(cursor);
                            if (info.isResumeState()) {
                                info.setStatusCode(-5);
                            }
                            boolean purge = false;
                            if (TextUtils.isEmpty(info.getSavePath()) || TextUtils.isEmpty(info.getUrl())) {
                                purge = true;
                            } else {
                                File outFile = new File(info.getSavePath(), info.getUrl());
                                if ((info.getStatus() == -3 && !outFile.exists()) || (info.getStatus() == 1 && info.getDownloadedBytes() <= 0) || (info.getStatus() == -3 && !info.isDownloadComplete())) {
                                    purge = true;
                                }
                            }
                            if (purge) {
                                staleIds.add(Integer.valueOf(info.getDownloadId()));
                            } else {
                                int originalId = info.getDownloadId();
                                int realId = 0;
                                if (loader != null) {
                                    realId = loader.generate(info.getUrl(), info.getSavePath());
                                }
                                if (realId != originalId) {
                                    info.setDownloadId(realId);
                                    redirectMap.put(originalId, info);
                                }
                                if (cache != null) {
                                    synchronized (cache) {
                                        cache.put(info.getDownloadId(), info);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        saveBatch(staleIds, redirectMap, cache, chunkCache);

                        try {
                            if (cache != null) {
                                synchronized (cache) {
                                    List<Integer> orphans = new ArrayList<>();
                                    for (int i = 0; i < cache.size(); i++) {
                                        int purgeId = cache.keyAt(i);
                                        if (purgeId != 0) {
                                            DownloadInfo stale = cache.get(purgeId);
                                            if (stale != null && !stale.shouldKeep()) {
                                                orphans.add(Integer.valueOf(stale.getDownloadId()));
                                                chunkCache.remove(stale.getDownloadId());
                                            }
                                        }
                                    }
                                    for (Integer removeId : orphans) {
                                        cache.remove(removeId);
                                    }
                                }
                            }
                            if (updater != null) {
                                updater.onLoaded();
                            }
                            cacheLoaded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            Executor dispatcher = AppContextHolder.getDbExecutor();
            if (dispatcher != null) {
                dispatcher.execute(task);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addDownloadChunk(final DownloadChunk chunk) {
        ensureOpen();
        if (database == null || segmentTable == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement record = segmentTable.getQueryStatement();
                    insertChild(chunk, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void insertDownloadInfo(final DownloadInfo info) {
        ensureOpen();
        if (database == null || infoTable == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement record = infoTable.getQueryStatement();
                    insertInfo(info, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public DownloadInfo updateFailed(int downloadId, long retryAt) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), -1);
        cv.put(XorStringDecoder.decode("", ""), retryAt);
        if (retryAt > 0) {
            cv.put(XorStringDecoder.decode("", ""), 0);
        }
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public List<DownloadInfo> getFailedDownloadInfos(String groupKey) {
        return null;
    }

    @Override
    public void addSubDownloadChunk(final DownloadChunk chunk) {
        addDownloadChunk(chunk);
    }

    @Override
    public boolean isLoaded() {
        return cacheLoaded;
    }

    public boolean containsDownloadInfo(int downloadId) {
        DownloadInfo info = null;
        try {
            info = getDownloadInfo(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return info != null;
    }

    @Override
    public boolean updateDownloadInfo(final DownloadInfo info) {
        ensureOpen();
        if (info == null || database == null) {
            return false;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return false;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                upsert(info);
            }
        });
        return true;
    }

    @Override
    public DownloadInfo getDownloadInfo(int downloadId) {
        DownloadInfo info = null;
        Cursor cursor = null;
        ensureOpen();
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "")), new String[]{Integer.toString(downloadId)});
                if (cursor.moveToNext()) {
                    info = new DownloadInfo(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return info;
    }

    @Override
    public DownloadInfo updateCompleted(int downloadId, long lastModified) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), -3);
        cv.put(XorStringDecoder.decode("", ""), lastModified);
        cv.put(XorStringDecoder.decode("", ""), 0);
        cv.put(XorStringDecoder.decode("", ""), 0);
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public List<DownloadInfo> getSuccessfulDownloadInfos(String groupKey) {
        return null;
    }

    @Override
    public DownloadInfo updatePaused(int downloadId, long lastModified) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), -2);
        cv.put(XorStringDecoder.decode("", ""), lastModified);
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public List<DownloadChunk> getDownloadChunks(int downloadId) {
        List<DownloadChunk> result = new ArrayList<>();
        Cursor cursor = null;
        ensureOpen();
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "")), new String[]{Integer.toString(downloadId)});
                while (cursor.moveToNext()) {
                    result.add(new DownloadChunk(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void removeAllDownloadChunks(final int downloadId) {
        ensureOpen();
        if (database == null || segmentTable == null) {
            return;
        }
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement record = segmentTable.getKeyQueryStatement();
                    deleteById(downloadId, record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean removeDownloadInfo(final int downloadId) {
        Executor dispatcher = AppContextHolder.getDbExecutor();
        if (dispatcher == null) {
            return false;
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                deleteTask(downloadId);
                removeAllDownloadChunks(downloadId);
            }
        });
        return true;
    }

    @Override
    public DownloadInfo updateRetry(int downloadId) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), 5);
        cv.put(XorStringDecoder.decode("", ""), 0);
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo updatePrepared(int downloadId) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), 1);
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo updateWaiting(int downloadId) {
        ContentValues cv = new ContentValues();
        cv.put(XorStringDecoder.decode("", ""), -7);
        updateWhenUnlocked(downloadId, cv);
        return null;
    }

    @Override
    public void clearCache(int downloadId) {
    }

    public boolean deleteTask(int downloadId) {
        ensureOpen();
        if (database == null || infoTable == null) {
            return false;
        }
        try {
            SQLiteStatement record = infoTable.getKeyQueryStatement();
            deleteById(downloadId, record);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
