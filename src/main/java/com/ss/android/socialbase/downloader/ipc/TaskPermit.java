package com.ss.android.socialbase.downloader.ipc;

/**
 * Asked before a task runs; true keeps it from running.
 */
public interface TaskPermit {
    boolean shouldIntercept();
}
