package com.ss.android.socialbase.downloader.exception;

/**
 * What a worker does after an error: stop, or try again.
 */
public enum RetryAction {
    RETURN,
    CONTINUE
}
