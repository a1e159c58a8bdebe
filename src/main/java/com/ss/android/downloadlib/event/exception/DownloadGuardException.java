package com.ss.android.downloadlib.event.exception;

/**
 * How an attempt to open an app or a market page ended (AppUtils always ends them by throwing one): a code, the time it
 * took and a detail such as the package.
 */
public class DownloadGuardException extends Exception {
    private final int code;
    private final int duration;
    private final String detail;

    public DownloadGuardException(int code) {
        this(code, 0, null);
    }

    public DownloadGuardException(int code, int duration) {
        this(code, duration, null);
    }

    public DownloadGuardException(int code, int duration, String detail) {
        this.code = code;
        this.duration = duration;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public int getDuration() {
        return duration;
    }

    public String getDetail() {
        return detail;
    }
}
