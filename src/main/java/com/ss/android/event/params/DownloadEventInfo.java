/*
 * Holds a snapshot of a download's progress, copied from a DownloadInfo by setDownloadInfo and
 * read through the public fields.
 */
package com.ss.android.event.params;

import com.ss.android.socialbase.downloader.info.DownloadInfo;

/** A download's state as DownloadStatusCallback hears it. */
public class DownloadEventInfo {
    public long downloadId;
    public int statusCode;
    public long totalBytes;
    public long currentBytes;
    public String fileName;
    public String filePath;

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        // A null info leaves the previous values in place rather than clearing them.
        if (downloadInfo == null) {
            return;
        }
        downloadId = downloadInfo.getDownloadId();
        statusCode = downloadInfo.getStatus();
        totalBytes = downloadInfo.getTotalBytes();
        currentBytes = downloadInfo.getDownloadedBytes();
        // fileName takes the download's url, not a name read from the file.
        fileName = downloadInfo.getUrl();
        filePath = downloadInfo.getTempFilePath();
    }
}
