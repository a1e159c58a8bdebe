/*
 * Default DownloadListener in which each callback writes one log line containing the download URL,
 * but only when Logger reports that logging is enabled and the info is non-null. Failure callbacks
 * format the URL together with the exception message, or with a decoded fallback text when the
 * exception is null. onCancel does nothing. Subclasses can override just the events they care
 * about and inherit the logging for the rest.
 */
package com.ss.android.socialbase.downloader.ipc;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.logging.Logger;

public abstract class AbstractDownloadListener implements DownloadListener {

    private static final String TAG = "";

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        // Checking isLoggable first skips building the message string entirely when logging is
        // off.
        if (Logger.isLoggable() && downloadInfo != null) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + downloadInfo.getUrl());
        }
    }

    @Override
    public void onStartFailed(DownloadInfo info, DownloadException e) {
        if (Logger.isLoggable() && info != null) {
            // The fallback text is used only when e itself is null; a non-null exception with a
            // null message still passes that null to format.
            Logger.logIfEnabled(TAG, String.format(XorStringDecoder.decode("", ""), info.getUrl(), e != null ? e.getMessage() : XorStringDecoder.decode("", "")));
        }
    }

    @Override
    public void onPause(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            // Same pattern as onStart: guard, then the decoded prefix followed by the URL.
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }

    @Override
    public void onPauseFailed(DownloadInfo info, DownloadException e) {
        if (Logger.isLoggable() && info != null) {
            // Same format-with-fallback handling as onStartFailed, applied to a failed pause.
            Logger.logIfEnabled(TAG, String.format(XorStringDecoder.decode("", ""), info.getUrl(), e != null ? e.getMessage() : XorStringDecoder.decode("", "")));
        }
    }

    /**
     * Cancel produces no log line; a subclass that needs cancel handling must override this.
     */
    @Override
    public void onCancel(DownloadInfo info) {

    }

    @Override
    public void onCancelFailed(DownloadInfo info, DownloadException e) {
        if (Logger.isLoggable() && info != null) {
            // Same format-with-fallback handling as onStartFailed, applied to a failed cancel.
            Logger.logIfEnabled(TAG, String.format(XorStringDecoder.decode("", ""), info.getUrl(), e != null ? e.getMessage() : XorStringDecoder.decode("", "")));
        }
    }

    @Override
    public void onComplete(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }

    @Override
    public void onRetry(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            // Retry, resume, success, delete and remove below all follow the same guarded
            // prefix-plus-URL logging.
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }

    @Override
    public void onResume(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }

    @Override
    public void onDelete(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }

    public void onRemove(DownloadInfo info) {
        if (Logger.isLoggable() && info != null) {
            Logger.logIfEnabled(TAG, XorStringDecoder.decode("", "") + info.getUrl());
        }
    }
}
