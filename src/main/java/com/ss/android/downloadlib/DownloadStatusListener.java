package com.ss.android.downloadlib;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.listener.StatusListener;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.event.cleanup.DownloadCleanupManager;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.sdk.api.model.listener.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import org.json.JSONObject;

public class DownloadStatusListener implements StatusListener {

    private void recordDownloadStart(DownloadInfo downloadInfo) {
        DownloadCleanupManager.getInstance().cleanup(downloadInfo);
    }

    private void dispatchDownloadEvent(DownloadInfo downloadInfo, DownloadException downloadStatusChangeException, String json) {
        for (DownloadEventListener eventListener : DownloadListenerRegistry.getInstance().getListeners()) {
            eventListener.onDownloadEvent(downloadInfo, downloadStatusChangeException, json);
        }
    }

    private void dispatchDownloadMessage(DownloadInfo downloadInfo, String json) {
        for (DownloadEventListener eventListener : DownloadListenerRegistry.getInstance().getListeners()) {
            eventListener.onDownloadMessage(downloadInfo, json);
        }
    }

    /**
     * 下载状态改变
     */
    @Override
    public void onDownloadStatusChanged(DownloadInfo downloadInfo, DownloadException statusChangeException, int status) {
        if (downloadInfo == null) {
            return;
        }
        try {
            if (status == -1 && statusChangeException != null) {
                String mimeType = downloadInfo.getMimeType();
                if (!TextUtils.isEmpty(mimeType)) {
                    JSONObject jsonObject = new JSONObject(mimeType);
                    long logExtra = AppUtils.optLong(jsonObject, XorStringDecoder.decode("", ""));
                    if (logExtra > 0) {
                        int errorMessageLength = DownloadGlobalState.getAppConfig().optInt(XorStringDecoder.decode("", ""), 170);
                        String errorMessage = AppUtils.truncate(statusChangeException.getMessage(), errorMessageLength);
                        DownloadAdManager.getInstance().reportRecordDetail(logExtra, statusChangeException.getErrorCode(), errorMessage, downloadInfo.getElapsedTime());
                        if (AppUtils.isDownloadExceptionUnused(statusChangeException)) {
                            recordDownloadStart(downloadInfo);
                        }
                    }
                }
                Logger.logMessage(XorStringDecoder.decode("", "") + statusChangeException.getErrorCode() + XorStringDecoder.decode("", "") + statusChangeException.getErrorMessage());
                dispatchDownloadEvent(downloadInfo, statusChangeException, "");
                return;
            }
            if (status == -3) {
                if (downloadInfo.isReadyToStart()) {
                    return;
                }
                String mimeType = downloadInfo.getMimeType();
                if (!TextUtils.isEmpty(mimeType)) {
                    JSONObject jsonObject = new JSONObject(mimeType);
                    long logExtra = AppUtils.optLong(jsonObject, XorStringDecoder.decode("", ""));
                    if (logExtra > 0) {
                        DownloadAdManager.getInstance().saveDownloadRecord(downloadInfo, logExtra);
                        DownloadAdManager.getInstance().reportRecordById(logExtra);
                    }
                }
                dispatchDownloadMessage(downloadInfo, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
