package com.ss.android.downloadlib.thread;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.logging.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskRunnable implements Runnable {

    static final ExecutorService cachedPool = Executors.newCachedThreadPool(
            new NamedThreadFactory(XorStringDecoder.decode("", ""), true));
    static final ExecutorService fixedPool = Executors.newFixedThreadPool(5,
            new NamedThreadFactory(XorStringDecoder.decode("", ""), true));
    protected static final AtomicInteger activeCount = new AtomicInteger();
    private Runnable task;

    private final boolean fixed;

    public TaskRunnable() {
        this(false);
    }

    public TaskRunnable(boolean fixed) {
        this.fixed = fixed;
    }

    public void execute() {
        Runnable r = this;
        // When logging is enabled, wrap the task to log the running count and any failure
        if (Logger.isLoggable()) {
            r = new Runnable() {
                @Override
                public void run() {
                    Logger.logTagged(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + activeCount.incrementAndGet());
                    try {
                        TaskRunnable.this.run();
                    } catch (Exception e) {
                        Logger.logError(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
                    }
                    Logger.logTagged(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + activeCount.decrementAndGet());
                }
            };
        }
        (fixed ? fixedPool : cachedPool).submit(r);
    }

    @Override
    public void run() {
        Runnable current = task;
        if (current != null) {
            current.run();
        }
    }
}
