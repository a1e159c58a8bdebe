package com.ss.android.downloadad.core;

/** The ad download records' upkeep, as DownloadSdk hands it out. */
public interface DownloadAdEventHandler {
    void cleanExpiredRecords(int status);
}
