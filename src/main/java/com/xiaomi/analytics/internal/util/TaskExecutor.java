/*
 * One shared cached thread pool: tasks reuse idle threads, and new threads are made without a
 * fixed limit.
 */
package com.xiaomi.analytics.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
