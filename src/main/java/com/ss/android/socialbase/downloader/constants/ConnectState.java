package com.ss.android.socialbase.downloader.constants;

/**
 * Where a download stands with its delayed retry: none, waiting for the alarm, resuming, done.
 */
public enum ConnectState {
    NONE,
    WAITING,
    RESUMING,
    DONE
}
