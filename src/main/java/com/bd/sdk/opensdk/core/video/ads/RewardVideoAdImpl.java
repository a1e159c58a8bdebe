/*
 * Starts RewardVideoActivity for a loaded reward ad, passing the cached video path and the slot's
 * reward name and amount as intent extras. When SdkInitState is enabled, the ad model travels in
 * the intent as JSON. Otherwise the model goes through the shared AdManager singleton, together
 * with the interaction listener and, for interaction type 4, a downloader.
 */
package com.bd.sdk.opensdk.core.video.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.activity.RewardVideoActivity;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.TTAdNative;
import com.bd.sdk.opensdk.TTRewardVideoAd;
import com.bd.sdk.opensdk.core.AdManager;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.DownloadFactory;

/**
 * A loaded reward video ad: shows it in {@link RewardVideoActivity}, with its cached video when there is one.
 */
public class RewardVideoAdImpl implements TTRewardVideoAd {

    private final Context context;
    private final AdModel adModel;
    private final AdSlot adSlot;
    private final TTAdNative.RewardVideoAdListener loadListener;
    private RewardAdInteractionListener interactionListener;
    private String videoPath;

    public RewardVideoAdImpl(Context context, AdModel adModel, AdSlot adSlot, TTAdNative.RewardVideoAdListener listener) {
        this.context = context;
        this.adModel = adModel;
        this.adSlot = adSlot;
        this.loadListener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public int getInteractionType() {
        return adModel == null ? 0 : adModel.getInteractionType();
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Without an activity, the stored context starts the screen, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context from = activity != null ? activity : context;
        Intent intent = new Intent(from, RewardVideoActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(XorStringDecoder.decode("", ""), videoPath);
        // Without a slot, the reward name is null and the amount 0.
        intent.putExtra(XorStringDecoder.decode("", ""), adSlot == null ? null : adSlot.getRewardName());
        intent.putExtra(XorStringDecoder.decode("", ""), adSlot == null ? 0 : adSlot.getRewardAmount());
        if (SdkInitState.isEnabled()) {
            intent.putExtra(XorStringDecoder.decode("", ""), adModel.toJsonObject().toString());
        } else {
            AdManager manager = AdManager.getInstance();
            // Reset comes first, so state left from a previous ad is cleared before the new model
            // and listener are set.
            manager.reset();
            manager.setAdModel(adModel);
            manager.setRewardListener(interactionListener);
            // Only models of interaction type 4 get an activity downloader, built on the context
            // that starts the screen.
            if (adModel.getInteractionType() == 4) {
                manager.setDownloader(DownloadFactory.createActivityDownloader(from, adModel, XorStringDecoder.decode("", "")));
            }
        }
        from.startActivity(intent);
    }
}
