package com.ss.android.downloadlib.thread;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;
    private AtomicInteger threadCount = new AtomicInteger();
    private boolean daemon;

    public NamedThreadFactory(String prefix, boolean daemon) {
        namePrefix = prefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        int count = threadCount.incrementAndGet();
        String name = namePrefix + XorStringDecoder.decode("SQ==", "deffry4^50") + count;
        Thread thread = new Thread(r, name);
        if (!daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return thread;
    }
}
