/*
 * A static registry for the download engine: the application context plus defaults for task
 * storage, executors, id generation, retry delay, segment count, task running and the service
 * delegate, each replaceable through its setter. Each getter builds its default on first use. Most
 * take the class lock with double-checked volatile fields, but getIdGenerator, getNetClient and
 * getSegmentSizer create theirs without locking. The app context provider and the connection
 * factory have no default and stay null until set. createConnection and createPendingConnection
 * open the network side.
 */
package com.android.opensdk.download.ipc.aidl;

import android.app.AlarmManager;
import android.content.Context;

import com.android.opensdk.download.ipc.core.TaskListener;
import com.android.opensdk.download.ipc.core.ThreadPool;
import com.ss.android.socialbase.downloader.database.DownloadStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.HttpHeader;
import com.ss.android.socialbase.downloader.network.ConnectionFactory;
import com.ss.android.socialbase.downloader.network.ConnectionHandle;
import com.ss.android.socialbase.downloader.network.ResponseInfo;
import com.ss.android.socialbase.downloader.network.UrlConnectionHandle;
import com.ss.android.socialbase.downloader.task.DownloadTaskPool;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the application context and the parts of the download engine: the task storage, the
 * executors, the id generator, the retry and segment rules, and the connection factory.
 */
public class AppContextHolder {
    // Bit of the connection flags: when the set ConnectionFactory fails, the engine's own
    // HttpURLConnection is tried instead.
    public static final int FLAG_DEFAULT_CONNECTION_BACKUP = 1;

    /**
     * 2 MB: the default sizer gives one segment for each full block of this many bytes.
     */
    private static final long SEGMENT_BYTES = 2L * 1024 * 1024;
    /**
     * Upper bound on the default segment count, whatever the file size.
     */
    private static final int MAX_SEGMENTS = 3;

    /**
     * Holds the application context whenever getApplicationContext returned one; it is written
     * only by setContext.
     */
    private static volatile Context context;
    private static volatile DownloadTaskStorage taskStorage;
    private static volatile ExecutorService executor;
    private static volatile ExecutorService dbExecutor;
    private static volatile IdGenerator idGenerator;
    private static volatile NetClient netClient;
    private static volatile SegmentSizer segmentSizer;
    private static volatile AppContextProvider appContextProvider;
    private static volatile TaskListener taskListener;
    private static volatile ServiceDelegate serviceDelegate;
    private static volatile ConnectionFactory connectionFactory;
    /**
     * 0 until setForegroundNotificationId is called.
     */
    private static volatile int foregroundNotificationId;

    /**
     * Synchronized, but it only forwards to setContext, which takes no lock of its own.
     */
    public static synchronized void init(Context ctx) {
        setContext(ctx);
    }

    public static void setContext(Context ctx) {
        // A null ctx is ignored, so the stored context is never cleared. When
        // getApplicationContext returns null, the given context itself is kept.
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Reads the same field as getContext.
     */
    public static Context getAppContext() {
        return context;
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (AppContextHolder.class) {
                if (executor == null) {
                    // A cached pool creates threads on demand and reuses idle ones;
                    // ThreadPool.DAEMON_THREADS supplies the threads.
                    executor = Executors.newCachedThreadPool(ThreadPool.DAEMON_THREADS);
                }
            }
        }
        return executor;
    }

    /**
     * Alias of getExecutor; both return the same pool.
     */
    public static ExecutorService getExecutorService() {
        return getExecutor();
    }

    // One thread, so that the database writes keep their order.
    public static ExecutorService getDbExecutor() {
        if (dbExecutor == null) {
            synchronized (AppContextHolder.class) {
                if (dbExecutor == null) {
                    dbExecutor = Executors.newSingleThreadExecutor(ThreadPool.DAEMON_THREADS);
                }
            }
        }
        return dbExecutor;
    }

    public static DownloadTaskStorage getTaskStorage() {
        if (taskStorage == null) {
            synchronized (AppContextHolder.class) {
                if (taskStorage == null) {
                    // DownloadStore serves until setTaskStorage replaces it.
                    taskStorage = new DownloadStore();
                }
            }
        }
        return taskStorage;
    }

    public static void setTaskStorage(DownloadTaskStorage storage) {
        // Only swaps the reference. Setting null makes the next getTaskStorage build a fresh
        // DownloadStore.
        taskStorage = storage;
    }

    public static IdGenerator getIdGenerator() {
        // There is no lock here, so two first callers may each build a generator; both compute ids
        // the same way.
        if (idGenerator == null) {
            idGenerator = new IdGenerator() {
                @Override
                public int generate(String url, String savePath) {
                    // For example, savePath "/sdcard/dl" and url "a.apk" hash the string
                    // "/sdcard/dl/a.apk" where the separator is "/". Equal pairs always give equal
                    // ids.
                    int id = (savePath + File.separator + url).hashCode();
                    // A hash of 0 becomes 1, which leaves 0 free to mean "no id", the value
                    // returned for null info and by a failed enqueueTask.
                    return id != 0 ? id : 1;
                }
            };
        }
        return idGenerator;
    }

    public static void setIdGenerator(IdGenerator generator) {
        idGenerator = generator;
    }

    // The id of a task: the same file in the same directory is the same task.
    public static int generateDownloadId(DownloadInfo info) {
        if (info == null) {
            return 0;
        }
        return getIdGenerator().generate(info.getUrl(), info.getSavePath());
    }

    // By default a failed download is retried at once.
    public static NetClient getNetClient() {
        if (netClient == null) {
            netClient = new NetClient() {
                @Override
                public long getRetryDelay(int retriedCount, int retryCount) {
                    // Both counts are ignored, and every retry gets a delay of 0 ms.
                    return 0;
                }
            };
        }
        return netClient;
    }

    public static void setNetClient(NetClient client) {
        netClient = client;
    }

    // By default one segment per 2 MB, at most 3.
    public static SegmentSizer getSegmentSizer() {
        if (segmentSizer == null) {
            segmentSizer = new SegmentSizer() {
                @Override
                public int getSegmentCount(long totalBytes) {
                    // With integer division, 5 MB gives 5/2 = 2 segments, 1 MB gives 0 and is
                    // raised to 1, and 10 MB gives 5 and is capped at 3. A negative length also
                    // ends at 1.
                    long count = totalBytes / SEGMENT_BYTES;
                    return (int) Math.max(1, Math.min(MAX_SEGMENTS, count));
                }
            };
        }
        return segmentSizer;
    }

    public static void setSegmentSizer(SegmentSizer sizer) {
        segmentSizer = sizer;
    }

    public static AppContextProvider getAppContextProvider() {
        // No default: null until setAppContextProvider is called.
        return appContextProvider;
    }

    public static void setAppContextProvider(AppContextProvider provider) {
        appContextProvider = provider;
    }

    public static AlarmManager getAlarmManager() {
        Context ctx = context;
        // null while no context has been set.
        return ctx != null ? (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE) : null;
    }

    // By default the engine's own DownloadTaskPool runs the tasks.
    public static TaskListener getTaskListener() {
        if (taskListener == null) {
            synchronized (AppContextHolder.class) {
                if (taskListener == null) {
                    taskListener = new DownloadTaskPool();
                }
            }
        }
        return taskListener;
    }

    public static void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    public static ServiceDelegate getServiceDelegate() {
        if (serviceDelegate == null) {
            synchronized (AppContextHolder.class) {
                if (serviceDelegate == null) {
                    // DefaultServiceDelegate serves unless setServiceDelegate supplied one;
                    // setting null brings the default back on the next call.
                    serviceDelegate = new DefaultServiceDelegate();
                }
            }
        }
        return serviceDelegate;
    }

    public static void setServiceDelegate(ServiceDelegate delegate) {
        serviceDelegate = delegate;
    }

    public static int getForegroundNotificationId() {
        return foregroundNotificationId;
    }

    public static void setForegroundNotificationId(int id) {
        foregroundNotificationId = id;
    }

    public static ConnectionFactory getConnectionFactory() {
        // null unless set, in which case createConnection goes straight to UrlConnectionHandle.
        return connectionFactory;
    }

    public static void setConnectionFactory(ConnectionFactory factory) {
        connectionFactory = factory;
    }

    /**
     * Opens a download connection through the set ConnectionFactory, or the engine's own
     * HttpURLConnection when none is set (or it fails and flags hold FLAG_DEFAULT_CONNECTION_BACKUP).
     * policy is handed on to the factory.
     */
    public static ConnectionHandle createConnection(int flags, int policy, String url, List<HttpHeader> headers)
            throws DownloadException, IOException {
        // Read once into a local, so a concurrent setConnectionFactory cannot swap the factory
        // between the null check and the call.
        ConnectionFactory factory = connectionFactory;
        if (factory != null) {
            try {
                ConnectionHandle handle = factory.openConnection(policy, url, headers);
                // A null handle is returned as is unless the backup flag is set. For example,
                // flags 0 with a null handle return null, while flags 1 with a null handle fall
                // through to the GET below.
                if (handle != null || (flags & FLAG_DEFAULT_CONNECTION_BACKUP) == 0) {
                    return handle;
                }
            } catch (IOException e) {
                // Without the backup flag, the factory's IOException reaches the caller; with it,
                // the error is dropped and the default GET is tried. A DownloadException from the
                // factory is not caught here.
                if ((flags & FLAG_DEFAULT_CONNECTION_BACKUP) == 0) {
                    throw e;
                }
            }
        }
        // The default path sends a plain GET with the same headers; policy is not used on this
        // path.
        return UrlConnectionHandle.open("GET", url, headers);
    }

    // A HEAD request made ahead of the download, to learn its length and headers.
    public static ResponseInfo createPendingConnection(String url, List<HttpHeader> headers) throws IOException {
        // Always uses UrlConnectionHandle, never the ConnectionFactory.
        return UrlConnectionHandle.open("HEAD", url, headers);
    }
}
