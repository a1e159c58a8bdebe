/*
 * A process-wide singleton counts the running downloads. The first start resets the byte total and
 * the start time, reads add bytes while anything runs, and each stop turns the bytes over the
 * elapsed milliseconds into a speed for NetworkTypeProvider.
 */
package com.ss.android.socialbase.downloader.network;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Measures the download speed while at least one download runs; each stop hands the speed seen
 * since the first start to NetworkTypeProvider.
 */
public class NetworkSampler {
    private static final NetworkSampler INSTANCE = new NetworkSampler();

    private final AtomicInteger running = new AtomicInteger();
    private final AtomicLong bytes = new AtomicLong();
    private volatile long startTime;

    public static NetworkSampler getInstance() {
        return INSTANCE;
    }

    public void start() {
        // Only the move from zero to one running download resets the window, so later starts join
        // the measurement already under way.
        if (this.running.getAndIncrement() == 0) {
            this.bytes.set(0);
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    public void onBytesRead(long count) {
        if (this.running.get() > 0 && count > 0) {
            this.bytes.addAndGet(count);
        }
    }

    public void stop() {
        // A stop with nothing running returns here without reporting a speed or decrementing.
        if (this.running.get() <= 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - this.startTime;
        if (elapsed > 0) {
            // Bytes times 8 over milliseconds gives kilobits per second: 1,000,000 bytes over 4000
            // ms gives 2000 kbps.
            NetworkTypeProvider.getInstance().onSpeedMeasured(this.bytes.get() * 8.0 / elapsed);
        }
        this.running.decrementAndGet();
    }
}
