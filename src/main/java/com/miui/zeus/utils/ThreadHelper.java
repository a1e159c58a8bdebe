/*
 * ThreadHelper holds one shared cached pool, which reuses idle threads and creates new ones when
 * all are busy.
 */
package com.miui.zeus.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's background executor.
 */
public final class ThreadHelper {
    public static final Executor executor = Executors.newCachedThreadPool();

    private ThreadHelper() {
    }
}
