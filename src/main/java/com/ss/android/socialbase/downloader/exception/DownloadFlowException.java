package com.ss.android.socialbase.downloader.exception;

/**
 * A download error of the engine's own flow; it is never retried.
 */
public class DownloadFlowException extends DownloadException {
    public DownloadFlowException(int code, String message) {
        super(code, message);
    }
}
