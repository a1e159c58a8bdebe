/*
 * Holds, in a process-wide singleton, what one screen stores before opening an ad and another
 * reads after it starts: the ad model, its reward or full-screen listener, its downloader and a
 * paused flag. Each accessor locks the instance, either directly or by calling a locked method, so
 * a read sees the latest write from any thread. reset, clear and clearPending all drop the four
 * handed-over objects but leave the paused flag as it is.
 */
package com.bd.sdk.opensdk.core;

import com.bd.sdk.opensdk.TTFullScreenVideoAd;
import com.bd.sdk.opensdk.TTRewardVideoAd;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;

/**
 * Hands the ad being opened, its listener and its downloader to the screen that shows it (in one process).
 */
public class AdManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AdManager instance = new AdManager();

    private AdModel adModel;
    private TTRewardVideoAd.RewardAdInteractionListener rewardListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener;
    private AppDownloader downloader;
    private boolean paused;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public synchronized void setAdModel(AdModel adModel) {
        this.adModel = adModel;
    }

    public synchronized AdModel getAdModel() {
        return adModel;
    }

    /**
     * Same result as getAdModel.
     */
    public AdModel getCurrentAd() {
        return getAdModel();
    }

    public synchronized void setRewardListener(TTRewardVideoAd.RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    public synchronized TTRewardVideoAd.RewardAdInteractionListener getRewardListener() {
        return rewardListener;
    }

    public synchronized void setFullScreenListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * Returns only the full-screen listener; the reward listener is read through
     * getRewardListener.
     */
    public synchronized TTFullScreenVideoAd.FullScreenVideoAdInteractionListener getCurrentListener() {
        return fullScreenListener;
    }

    public synchronized void setDownloader(AppDownloader downloader) {
        this.downloader = downloader;
    }

    public synchronized AppDownloader getDownloadHandler() {
        return downloader;
    }

    /**
     * Same result as getDownloadHandler.
     */
    public AppDownloader getCurrentDownloader() {
        return getDownloadHandler();
    }

    /**
     * reset does not touch this flag, so a paused state survives clearing the ad.
     */
    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /** Forgets the ad handed over. */
    public synchronized void reset() {
        adModel = null;
        rewardListener = null;
        fullScreenListener = null;
        downloader = null;
    }

    /**
     * clear and clearPending both just call reset.
     */
    public void clear() {
        reset();
    }

    public void clearPending() {
        reset();
    }
}
