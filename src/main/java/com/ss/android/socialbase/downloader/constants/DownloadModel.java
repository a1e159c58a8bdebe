package com.ss.android.socialbase.downloader.constants;

/**
 * The result of checking a downloaded file against its expected MD5.
 */
public enum DownloadModel {
    VALID,
    FILE_NOT_EXIST,
    MD5_EMPTY,
    MD5_MISMATCH
}
