package com.ss.android.downloadlib.event;

import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.download.model.AdConfig;

/**
 * Download state that outlives one handler: the packages waiting for their install, and the event and config of a
 * click kept while the storage permission is asked for.
 */
public class DownloadStateManager {
    private static volatile DownloadStateManager sInstance;
    private final PendingRequest pendingRequest = new PendingRequest();

    public static DownloadStateManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadStateManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadStateManager();
                }
            }
        }
        return sInstance;
    }

    // the ad's record is cancelled if the package comes in without its download (EventDispatcher.removeDownloadId)
    public void trackPackage(String packageName, long adId) {
        EventDispatcher.getInstance().putDownloadId(packageName, adId);
    }

    public PendingRequest getPendingRequest() {
        return pendingRequest;
    }

    public static class PendingRequest {
        public String modelName;
        public AdEvent adEvent;
        public AdConfig adConfig;

        public void save(String modelName, AdEvent adEvent, AdConfig adConfig) {
            this.modelName = modelName;
            this.adEvent = adEvent;
            this.adConfig = adConfig;
        }

        public void clear() {
            modelName = null;
            adEvent = null;
            adConfig = null;
        }
    }
}
