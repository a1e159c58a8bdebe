package com.android.opensdk.download.ipc.core;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the chunk workers of a download and waits for all of them.
 */
public class ThreadPool {
    // The engine's threads do not keep the process alive.
    public static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService CHUNK_EXECUTOR = Executors.newCachedThreadPool(DAEMON_THREADS);

    public static List<Future<Object>> invokeAll(List<Callable<Object>> tasks) throws InterruptedException {
        return CHUNK_EXECUTOR.invokeAll(tasks);
    }
}
