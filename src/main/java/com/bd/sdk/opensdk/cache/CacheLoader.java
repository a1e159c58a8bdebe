package com.bd.sdk.opensdk.cache;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.http.BaseResponder;
import com.bd.sdk.opensdk.http.VideoProxyCache;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.HashUtil;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheLoader {
    private static volatile CacheLoader instance = null;
    private final ExecutorService executor;
    private final TaskQueue<Runnable> taskQueue;
    private VideoProxyCache storage;

    private final List<String> loadingKeys = new CopyOnWriteArrayList<>();

    private CacheLoader(VideoProxyCache config) {
        storage = config;
        taskQueue = new TaskQueue<>();
        executor = createExecutor(taskQueue);
        taskQueue.setExecutor((ThreadPoolExecutor) executor);
    }

    public static CacheLoader getInstance(VideoProxyCache config) {
        if (instance == null)
            synchronized (CacheLoader.class) {
                if (instance == null)
                    instance = new CacheLoader(config);
            }
        return instance;
    }

    final static class TaskQueue<T> extends LinkedBlockingDeque<T> {
        private ThreadPoolExecutor executor;

        private TaskQueue() {
        }

        public final void setExecutor(ThreadPoolExecutor tpe) {
            synchronized (this) {
                if (executor != null) {
                    throw new IllegalStateException(XorStringDecoder.decode(
                            "", ""));
                }
                if (tpe == null) {
                    throw new NullPointerException(XorStringDecoder.decode(
                            "", ""));
                } else {
                    executor = tpe;
                }
            }
        }

        // Refuses the task while the pool can still grow, so a new thread is started
        // instead; otherwise the task goes to the head of the queue (newest first).
        @Override
        public final boolean offer(T e) {
            synchronized (this) {
                int size = executor.getPoolSize();
                int count = executor.getActiveCount();
                int max = executor.getMaximumPoolSize();
                if (count >= size && size < max) {
                    SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                            XorStringDecoder.decode("", ""));
                    return false;
                }
            }
            return offerFirst(e);
        }
    }


    private static ExecutorService createExecutor(final TaskQueue<Runnable> taskQueue) {
        final int cpuCount = AppUtils.getCpuCount();
        int maxPoolSize = cpuCount <= 0 ? 1 : cpuCount > 4 ? 4 : cpuCount;
        return new ThreadPoolExecutor(0, maxPoolSize, 60L, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable) {
                    @Override
                    public void run() {
                        try {
                            android.os.Process.setThreadPriority(10);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }
                };
                thread.setName(XorStringDecoder.decode("", "")
                        .concat(String.valueOf(thread.getId())));
                thread.setDaemon(true);
                SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", "") + thread.getName());
                return thread;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                try {
                    taskQueue.offerFirst(runnable);
                    SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                            XorStringDecoder.decode("",
                                    ""));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }


    public void preload(String url) {
        preload(url, 200 * 1024);
    }

    public void preload(String url, int minSize) {
        if (url == null || storage == null || executor == null)
            return;
        if (minSize < 160 * 1024)
            minSize = 200 * 1024;

        File file = storage.getCacheFile(url);
        if (file != null && file.exists() && file.length() > minSize) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", "")
                            + file.length()
                            + XorStringDecoder.decode("", "") + minSize);
            return;
        }

        if (loadingKeys.contains(HashUtil.hashString(url))) {
            SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""));
            return;
        }

        storage.registerCallback(url, new BaseResponder.Callback() {
            @Override
            public void onFinished(String string, long l) {
                SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", "") + string
                                + XorStringDecoder.decode("", "") + l);
                final boolean removed = loadingKeys.remove(HashUtil.hashString(string));
                storage.release(string);
                if (removed)
                    SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                            XorStringDecoder.decode(
                                    "",
                                    "") + loadingKeys.size());
            }
        });
        loadingKeys.add(HashUtil.hashString(url));

        SdkLogger.logStatus(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
        executor.execute(new CacheTask(storage, url, minSize));
    }

    static class CacheTask implements Runnable {
        VideoProxyCache storage;
        String url;
        int minSize;

        CacheTask(VideoProxyCache storage, String uri, int minSize) {
            this.url = uri;
            this.minSize = minSize;
            this.storage = storage;
        }

        @Override
        public void run() {
            try {
                storage.download(url, minSize);
                SdkLogger.logStatus(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode(
                                "", ""));
            } catch (Throwable e) {
                SdkLogger.logStatus(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", "")
                                + e.getMessage());
            }
        }
    }


}
