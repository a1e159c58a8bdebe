package com.ss.android.socialbase.downloader.exception;

/**
 * A download error caused by an HTTP status the engine cannot go on with.
 */
public class DownloadHttpException extends DownloadException {
    private final int statusCode;

    public DownloadHttpException(int code, int statusCode, String message) {
        super(code, message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
