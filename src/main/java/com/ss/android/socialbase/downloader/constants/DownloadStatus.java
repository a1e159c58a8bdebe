package com.ss.android.socialbase.downloader.constants;

/**
 * The status codes a DownloadInfo takes: 0 new, 1 prepared, 2 started, 3 connected, 4 downloading,
 * 5 retrying, 7 retry delayed, 8 backup url; -1 failed, -2 paused, -3 succeeded, -4 canceled,
 * -5 paused while connecting, -7 waiting.
 */
public final class DownloadStatus {
    private DownloadStatus() {
    }

    // Positive statuses: the task is on its way.
    public static boolean isDownloading(int status) {
        return status > 0;
    }

    // Failed, succeeded or canceled.
    public static boolean isFinished(int status) {
        return status == -1 || status == -3 || status == -4;
    }

    public static boolean isValid(int status) {
        switch (status) {
            case -7:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }
}
