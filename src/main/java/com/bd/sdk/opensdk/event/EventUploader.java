/*
 * Batches events and sends them on a dedicated HandlerThread, with each step arriving as a
 * message: 1 enqueues an event, 2 and 3 are the batch and idle timers, 4 resends stored events,
 * and 5 loads the store at start. Every event is first saved to the Store, then held in the
 * in-memory pending list until dispatch sends it through the AdLoader. A success or fatal result
 * has the store delete the sent events and clears pending. A 509 result pauses uploading, and only
 * a later stored-event resend lifts the pause. startUpload must run first, because addEvent drops
 * events while the thread is not alive.
 */
package com.bd.sdk.opensdk.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AdLoader;
import com.bd.sdk.opensdk.util.CollectionUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Handler/upload batching engine running on its own HandlerThread.
 */
public class EventUploader<T> extends HandlerThread implements Handler.Callback {

    private final Store<T> store;
    private final AdLoader<T> sender;
    private final UploadConfig config;
    private final Connectivity connectivity;

    /**
     * Created lazily by handler() and again in onLooperPrepared; both bind to this thread's
     * looper, so the callbacks run on it.
     */
    private Handler handler;

    /**
     * Events held in memory until sent, wrapped as a synchronized list.
     */
    private final List<T> pending;
    /**
     * Start of the batch interval that shouldFlush measures against.
     */
    private long lastFlushTime;
    private int retryCount;
    /**
     * Mirrors the store's paused flag. While it is true, new events are only saved, and the batch
     * and idle timers do nothing.
     */
    private boolean disabled;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // enqueue an event
                enqueue((T) msg.obj);
                break;
            case 2: // batch timer
                onBatchTimer();
                break;
            case 3: // idle tick
                onIdleTick();
                break;
            case 4: // retry stored events
                flushStored();
                break;
            case 5: // initialize from store
                restore();
                break;
        }
        return true;
    }

    EventUploader(Store<T> store,
                  AdLoader<T> sender,
                  UploadConfig config,
                  Connectivity connectivity) {
        super(XorStringDecoder.decode("", ""));
        this.config = config;
        this.connectivity = connectivity;
        this.store = store;
        this.sender = sender;
        this.pending = Collections.synchronizedList(new LinkedList<T>());
    }

    /** The uploader of the SDK's events: kept in {@link EventStore}, sent through the ad server. */
    public static EventUploader<Event> create(final android.content.Context context, AdLoader<Event> sender) {
        // Wires up an EventStore over the given context, the default config, and a connectivity
        // check that asks NetworkUtils on every call.
        return new EventUploader<>(new EventStore(context), sender, UploadConfig.defaults(), new Connectivity() {
            @Override
            public boolean isAvailable() {
                return com.bd.sdk.opensdk.util.NetworkUtils.isNetworkConnected(context);
            }
        });
    }

    private Handler handler() {
        // getLooper() waits until the thread's looper exists, so this is only usable after
        // start().
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        return handler;
    }

    /** Starts the thread and loads the stored events (msg 5). */
    public void startUpload() {
        start();
        // The restore message is queued first, so events that addEvent posts afterwards are
        // handled after it.
        handler().sendEmptyMessage(5);
    }

    /** Queues one event for upload (msg 1). */
    public void addEvent(T event) {
        // Events offered before startUpload, or after the thread ends, are dropped without notice.
        if (event != null && isAlive()) {
            handler().obtainMessage(1, event).sendToTarget();
        }
    }

    @Override
    protected void onLooperPrepared() {
        // Starts the batch interval when the thread starts, so the first shouldFlush measures from
        // this moment.
        lastFlushTime = System.currentTimeMillis();
        handler = new Handler(getLooper(), this);
    }

    private void restore() {
        // Passes reportType and reportTimeoutMs on to store.logUpload before reading the stored
        // state.
        store.logUpload(config.reportType, config.reportTimeoutMs);
        disabled = store.isUploadPaused();
        retryCount = store.getRetryCount();

        // When the store is paused, loading is skipped and the uploader waits for the retry
        // message; otherwise the stored events join pending and are sent at once.
        if (disabled) {
            log(XorStringDecoder.decode("", "") + retryCount);
            scheduleRetry();
        } else {
            List<T> stored = store.loadEvents();
            pending.addAll(stored);
            log(XorStringDecoder.decode("", "") + pending.size());
            dispatch();
        }
    }

    private void sendDelayed(int what, long delayMs) {
        // Uses the field directly, so the handler must already exist; that holds once messages are
        // being handled.
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessageDelayed(msg, delayMs);
    }

    private void enqueue(T item) {
        // Saving first keeps the event in the store even while uploads are paused, so flushStored
        // can send it later.
        store.saveEvent(item);
        if (disabled) return;

        log(XorStringDecoder.decode("", ""));
        pending.add(item);

        // With the default batch size of 1, every enqueued event triggers a dispatch.
        if (shouldFlush()) {
            log(XorStringDecoder.decode("", ""));
            dispatch();
        }
    }

    private void log(String message) {
        SdkLogger.logTrace(XorStringDecoder.decode("", ""), message);
    }

    private static boolean isRateLimited(AdResult result) {
        // A 509 response code is treated as a rate limit.
        return result.code == 509;
    }

    private void flushStored() {
        // Without a network, the same message is reposted after idleDelayMs (15 s by default) and
        // the store is not read.
        if (!connectivity.isAvailable()) {
            sendDelayed(4, config.idleDelayMs);
            log(XorStringDecoder.decode("", ""));
            return;
        }

        List<T> stored = store.loadEvents();
        // With no stored events left to resend, the pause is lifted and normal batch timing
        // resumes.
        if (CollectionUtils.isEmpty(stored)) {
            log(XorStringDecoder.decode("", ""));
            reset();
            scheduleBatch();
            return;
        }

        AdResult result = sender.send(stored);
        // A null result ends the pass without scheduling a further message.
        if (result == null) return;
        
        if (result.success) {
            log(XorStringDecoder.decode("", ""));
            store.deleteEvents(stored);
            persistPending();
            resetAndSchedule();
        } else if (isRateLimited(result)) {
            // Each rate-limited resend raises the retry count, which lengthens the next delay
            // through retryDelay.
            retryCount++;
            store.setRetryCount(retryCount);
            store.handleUploaded(stored, config.reportType, config.reportTimeoutMs);
            scheduleRetry();
            log(XorStringDecoder.decode("", "") + retryCount);
        } else if (isFatal(result)) {
            // A fatal result drops both the stored and the pending events, just as a success does.
            store.deleteEvents(stored);
            persistPending();
            resetAndSchedule();
        } else {
            scheduleIdle();
            log(XorStringDecoder.decode("", ""));
        }
    }

    private static boolean isFatal(AdResult result) {
        return result.fatal;
    }

    private void onIdleTick() {
        if (disabled) return;
        log(XorStringDecoder.decode("", ""));
        dispatch();
    }

    private void onBatchTimer() {
        if (disabled) return;
        log(XorStringDecoder.decode("", ""));
        dispatch();
    }

    private void dispatch() {
        // Clearing both timers first means this pass leaves at most one batch or idle timer
        // queued.
        handler.removeMessages(3);
        handler.removeMessages(2);

        if (CollectionUtils.isEmpty(pending)) {
            // An empty queue restarts the interval and simply waits for the next batch tick.
            lastFlushTime = System.currentTimeMillis();
            scheduleBatch();
            return;
        }

        if (!connectivity.isAvailable()) {
            log(XorStringDecoder.decode("", ""));
            scheduleIdle();
            return;
        }

        AdResult result = sender.send(pending);
        if (result == null) return;

        if (result.success) {
            log(XorStringDecoder.decode("", ""));
            persistPending();
            resetAndSchedule();
        } else if (isRateLimited(result)) {
            log(XorStringDecoder.decode("", ""));
            disable();
        } else if (isFatal(result)) {
            persistPending();
            resetAndSchedule();
        } else if (!disabled) {
            scheduleIdle();
            log(XorStringDecoder.decode("", ""));
        }
    }

    private void resetAndSchedule() {
        lastFlushTime = System.currentTimeMillis();
        reset();
        scheduleBatch();
    }

    private void persistPending() {
        // Called after both success and fatal results, so events already handled are never carried
        // into the next dispatch.
        store.deleteEvents(pending);
        pending.clear();
    }

    private void scheduleRetry() {
        sendDelayed(4, retryDelay());
    }

    private void scheduleIdle() {
        sendDelayed(3, config.idleDelayMs);
    }

    private void scheduleBatch() {
        sendDelayed(2, config.batchIntervalMs);
    }

    private void disable() {
        // Pending is emptied without asking the store to delete anything; the saved events are
        // left for flushStored.
        disabled = true;
        store.setUploadPaused(true);
        pending.clear();
        handler.removeMessages(3);
        handler.removeMessages(2);
        scheduleRetry();
    }

    private long retryDelay() {
        // Cycles through 1, 2 and 3 times retryBaseMs. With the default 10 minutes, retry counts
        // 0, 1, 2 and 3 give 10, 20, 30 and then 10 minutes again.
        return ((retryCount % 3) + 1L) * config.retryBaseMs;
    }

    private boolean shouldFlush() {
        // True when not paused and either the queue has reached batchSize or batchIntervalMs has
        // passed since lastFlushTime. With the defaults, that means 1 event or 2 minutes.
        return !disabled && (
                pending.size() >= config.batchSize ||
                System.currentTimeMillis() - lastFlushTime >= config.batchIntervalMs
        );
    }

    private void reset() {
        // Clears both the in-memory and the stored pause and retry state, and drops any queued
        // resend message.
        disabled = false;
        store.setUploadPaused(false);
        retryCount = 0;
        store.setRetryCount(0);
        handler.removeMessages(4);
    }

    // --- Interfaces & data classes ---

    public interface Connectivity {
        boolean isAvailable();
    }

    /**
     * Upload tuning values; retryBaseMs is filled from the constructor's handleTimeoutMs argument.
     */
    public static class UploadConfig {
        final int batchSize;
        final long batchIntervalMs;
        final long idleDelayMs;
        final int reportType;
        final long reportTimeoutMs;
        final long retryBaseMs;

        UploadConfig(int batchSize, long batchIntervalMs, long idleDelayMs, int reportType, long reportTimeoutMs, long handleTimeoutMs) {
            this.batchSize = batchSize;
            this.batchIntervalMs = batchIntervalMs;
            this.idleDelayMs = idleDelayMs;
            this.reportType = reportType;
            this.reportTimeoutMs = reportTimeoutMs;
            this.retryBaseMs = handleTimeoutMs;
        }

        public static UploadConfig defaults() {
            // Defaults: a batch of 1, a 2-minute batch interval, a 15-second idle delay, report
            // type 5, a 24-hour report timeout and a 10-minute retry base.
            return new UploadConfig(1, 120_000, 15_000, 5, 24 * 3_600_000, 10 * 60_000);
        }
    }
}
