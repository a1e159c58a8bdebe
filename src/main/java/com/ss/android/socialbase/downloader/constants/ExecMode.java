package com.ss.android.socialbase.downloader.constants;

/**
 * How a download is to be run next: as it is, waiting, resuming, or restarted from zero.
 */
public enum ExecMode {
    NONE,
    WAITING,
    RESUMING,
    RESTART
}
