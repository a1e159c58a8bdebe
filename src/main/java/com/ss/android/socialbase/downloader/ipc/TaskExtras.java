package com.ss.android.socialbase.downloader.ipc;

/**
 * Marker of the extra objects a task carries (see TaskConfig.getExtras).
 */
public interface TaskExtras {
}
