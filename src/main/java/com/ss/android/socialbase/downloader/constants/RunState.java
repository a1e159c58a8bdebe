package com.ss.android.socialbase.downloader.constants;

/**
 * The state of one run of a DownloadTaskRunner.
 */
public enum RunState {
    NONE,
    PAUSE,
    CANCEL,
    ERROR,
    SKIPPED,
    COMPLETED_BY_EXISTING,
    RETRY_STOPPED,
    ENDED,
    WAITING_RETRY
}
