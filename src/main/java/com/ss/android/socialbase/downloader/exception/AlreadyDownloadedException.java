package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown when the file of a task is already complete on disk.
 */
public class AlreadyDownloadedException extends Exception {
    private final String fileName;

    public AlreadyDownloadedException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }
}
