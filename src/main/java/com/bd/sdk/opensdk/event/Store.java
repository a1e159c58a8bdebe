package com.bd.sdk.opensdk.event;

import java.util.List;

/**
 * Where {@link EventUploader} keeps events not yet uploaded, and its counters.
 */
public interface Store<T> {
    List<T> loadEvents();

    void saveEvent(T event);

    void deleteEvents(List<T> events);

    void handleUploaded(List<T> events, int count, long startMs);

    void logUpload(int count, long startMs);

    void setRetryCount(int count);

    int getRetryCount();

    void setUploadPaused(boolean paused);

    boolean isUploadPaused();
}
