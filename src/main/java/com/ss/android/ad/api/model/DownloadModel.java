package com.ss.android.ad.api.model;

import com.ss.android.api.download.params.EventModel;
import com.ss.android.socialbase.downloader.ipc.TaskPermit;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * An ad's download: the one model that the download layer, its events and its records read (AdInfo is the model the
 * SDK builds). Several callers read the same value under a second name; those names hand on to the first.
 */
public interface DownloadModel {
    String getTitle();

    long getAdId();

    long getExtraValue();

    String getCategory();

    String getLogExtra();

    Map<String, String> getExtraParams();

    boolean isShowNotification();

    boolean isShowDialog();

    boolean isUseDeepLink();

    String getDownloadUrl();

    boolean isEnableReserve();

    int getVersionCode();

    String getWebUrl();

    boolean isResumable();

    String getAppName();

    String getPackageName();

    EventModel getModel();

    List<String> getTrackUrls();

    JSONObject getExtraJson();

    int getType();

    default long getId() {
        return getAdId();
    }

    default long getTimestamp() {
        return getAdId();
    }

    default long getValue() {
        return getExtraValue();
    }

    default String getSource() {
        return getLogExtra();
    }

    default boolean isWrapped() {
        return isResumable();
    }

    default JSONObject getExtras() {
        return getExtraJson();
    }

    // the version name is kept in the web url field (DownloadRecord and AppUtils.isAdAvailable read it so)
    default String getVersionName() {
        return getWebUrl();
    }

    default String getName() {
        return getAppName();
    }

    default String getUrl() {
        return getDownloadUrl();
    }

    // an ad names no folder: the downloader's own is used
    default String getSavePath() {
        return null;
    }

    default String getDescription() {
        return getTitle();
    }

    default Map<String, String> getHeaders() {
        return getExtraParams();
    }

    default boolean isDirectDownload() {
        return isShowNotification();
    }

    default EventModel getClickInfo() {
        return getModel();
    }

    default String getUserAgent() {
        return null;
    }

    default TaskPermit getTaskConfig() {
        return null;
    }

    default boolean isKeepAlive() {
        return false;
    }

    default Object getPayload() {
        return null;
    }
}
