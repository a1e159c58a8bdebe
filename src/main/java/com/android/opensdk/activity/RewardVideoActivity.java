/*
 * Shows a rewarded video ad above a landing-page web view, then asks the server to verify the
 * reward. onCreate reads intent extras, and setUpPage loads the ad model: from JSON in the intent
 * when SdkInitState is enabled, otherwise from AdManager. setUpPage then restores saved state,
 * fills the header views, configures and loads the web view and starts playback. VideoPlayListener
 * turns playback progress and completion into requestReward calls, and the answer comes back
 * through RewardVerifyCallback. Each show, click, completion or error is either posted as an
 * ExecuteCallbackTask on its own thread (enabled mode) or sent straight to the
 * RewardAdInteractionListener.
 */
package com.android.opensdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.androidquery.AQuery;
import com.bd.sdk.opensdk.TTRewardVideoAd;
import com.bd.sdk.opensdk.core.AdLoader;
import com.bd.sdk.opensdk.core.AdManager;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.JsonModelParser;
import com.bd.sdk.opensdk.core.WebViewConfigurator;
import com.bd.sdk.opensdk.core.video.ads.RewardVideoAdView;
import com.bd.sdk.opensdk.downloadnew.DownloadFactory;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.event.WebPageMonitor;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.LocationHelper;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.WebViewUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RewardVideoActivity extends BaseVideoActivity {

    private AdLoader adLoader;
    /**
     * Download tasks keyed by a string; onPause and onDestroy pause each non-null task, and
     * onResume resumes it.
     */
    final Map<String, AppDownloader> downloadTasks = Collections.synchronizedMap(new HashMap<String, AppDownloader>());
    /**
     * requestReward sets this before its first request, and later calls return early while it
     * stays set; nothing in this class clears it.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private String requestId;
    private int playType;
    private String userData;
    private String extraInfo;
    /**
     * Static hand-off of the listener across activity recreation. onSaveInstanceState stores it
     * here, and setUpPage takes it back and clears the slot when a saved state exists and no
     * listener arrived from AdManager.
     */
    private static TTRewardVideoAd.RewardAdInteractionListener savedListener;
    TTRewardVideoAd.RewardAdInteractionListener rewardListener;
    /**
     * Epoch seconds at which a non-automatic playback actually started; it is sent with the reward
     * request.
     */
    private int showTime;
    /**
     * Epoch seconds at completion; VideoPlayListener sets it just before it calls requestReward.
     */
    int completeTime;
    /**
     * Lets the end card be shown only once across repeated progress updates.
     */
    final AtomicBoolean endShown = new AtomicBoolean(false);

    /**
     * Runs after readIntent, so any video path, play mode and mute values found in a saved state
     * overwrite the ones read from the intent.
     */
    private void setUpPage(Bundle savedInstanceState) {
        aQuery = new AQuery(context);
        adLoader = AppContextHolder.getAdLoader();
        // In enabled mode the model is parsed from intent JSON, and a parse failure is only
        // logged. Otherwise model, listener and download handler come from AdManager, which is
        // then reset.
        if (SdkInitState.isEnabled()) {
            Intent intent = getIntent();
            if (intent != null) {
                final String modelJson = intent.getStringExtra(StringDecoder.decode("", ""));
                if (modelJson != null) {
                    try {
                        JSONObject modelObj = new JSONObject(modelJson);
                        adModel = JsonModelParser.parseItem(modelObj);
                    } catch (final Exception e) {
                        SdkLogger.logFailure(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
                    }
                }
            }
            // Only interaction type 4 gets a download handler on the enabled path.
            if (adModel != null && adModel.getInteractionType() == 4) {
                downloadHandler = DownloadFactory.createActivityDownloader(context, adModel, StringDecoder.decode("", ""));
            }
        } else {
            adModel = AdManager.getInstance().getAdModel();
            rewardListener = AdManager.getInstance().getRewardListener();
            downloadHandler = AdManager.getInstance().getDownloadHandler();
            AdManager.getInstance().reset();
        }

        // On recreation, a parse failure in the saved state is swallowed, and the model loaded
        // above is kept.
        if (savedInstanceState != null) {
            if (rewardListener == null) {
                rewardListener = RewardVideoActivity.savedListener;
                RewardVideoActivity.savedListener = null;
            }
            try {
                String modelJson = savedInstanceState.getString(StringDecoder.decode("", ""));
                videoPath = savedInstanceState.getString(StringDecoder.decode("", ""));
                playMode = savedInstanceState.getInt(StringDecoder.decode("", ""), 2);
                muted = savedInstanceState.getBoolean(StringDecoder.decode("", ""));
                adModel = JsonModelParser.parseItem(new JSONObject(modelJson));
            } catch (final Throwable th) {
            }
            if (downloadHandler == null) {
                downloadHandler = DownloadFactory.createActivityDownloader(context, adModel, StringDecoder.decode("", ""));
            }
        }

        // Without a model the activity logs, closes and returns before touching any view.
        if (adModel == null) {
            SdkLogger.logStatus(StringDecoder.decode("", ""), StringDecoder.decode("", "")
                            );
            finish();
            return;
        }

        adId = AppUtils.getJsonId(adModel.getExtra());
        bindAdInfo();
        adType = adModel.getImageMode();
        if (adModel.getAppInfo() != null) {
            rating = adModel.getAppInfo().getScore();
            ratingCount = adModel.getAppInfo().getCommentCount();
        }
        adKey = adModel.getAdId();
        adExtra = adModel.getExtra();
        // The countdown starts at the video duration, and closeSeconds is fixed at 7 before
        // initCountdown uses them.
        countdown = (int) (adModel.getVideoInfo().getDuration());
        closeSeconds = 7;
        initCountdown();
        // The landing URL is null when the model has no video info.
        landingUrl = adModel.getVideoInfo() == null ? null : adModel.getTargetUrl();
        // For image mode 15, a non-empty URL gets one of two suffixes, chosen by whether it
        // already contains a given substring.
        if (adType == 15) {
            if (!TextUtils.isEmpty(landingUrl)) {
                if (landingUrl.contains(StringDecoder.decode("", ""))) {
                    landingUrl = landingUrl + StringDecoder.decode("", "");
                } else {
                    landingUrl = landingUrl + StringDecoder.decode("", "");
                }
            }
        }

        // The remote icon is loaded through AQuery when it has a URL; otherwise a bundled drawable
        // is shown.
        if (adModel.getIcon() != null && !TextUtils.isEmpty(adModel.getIcon().getUrl())) {
            ((AQuery) aQuery.id(coverImage)).image(adModel.getIcon().getUrl());
        } else {
            coverImage.setImageResource(ResourceUtils.getDrawableId(this, StringDecoder.decode("", "")));
        }

        // Image mode 15 shows the app name when one is present; every other case shows the ad
        // title.
        if (adType == 15 && adModel.getAppInfo() != null && !TextUtils.isEmpty(adModel.getAppInfo().getAppName())) {
            titleView.setText(adModel.getAppInfo().getAppName());
        } else {
            titleView.setText(adModel.getTitle());
        }
        actionButton.setText(buildButtonText());

        // Layer 2 is the filled-star layer of a standard rating bar drawable, so only the filled
        // stars are tinted.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        if (stars.getDrawable(2) != null) {
            stars.getDrawable(2)
                    .setColorFilter(ResourceUtils.getColor(this, StringDecoder.decode("", "")),
                            PorterDuff.Mode.SRC_ATOP);
        }
        ratingBar.setRating(rating);

        // Counts above 10000 use integer division plus a suffix, so 25300 shows as 2 followed by
        // that suffix, while 10000 is printed as is; the same text goes to both rating views.
        String ratingText = String.format(ResourceUtils.getString(this, StringDecoder.decode("", "")), ratingCount > 10000 ? ratingCount / 10000 + StringDecoder.decode("", "") : String.valueOf(ratingCount));
        ratingCountView.setText(ratingText);
        ratingTextView.setText(ratingText);
        userAgentType = 1995;
        WebViewConfigurator.create(context).setHardwareAccelerated(false).setZoomEnabled(false).configure(webView);
        adTracker = new WebPageMonitor(this, adModel, webView);
        webView.setWebViewClient(new WebViewClientImpl(context, adContext, adKey, adTracker));
        webView.getSettings().setUserAgentString(WebViewUtils.buildUserAgent(webView, userAgentType));
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(landingUrl);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClientImpl(adContext, adTracker));
        webView.setDownloadListener(new DownloadListenerImpl(this));

        closeButton.setOnClickListener(new RewardVideoCloseClickListener(this));
        muteButton.setOnClickListener(new MuteClickListener(this));

        // Starts from savedPosition as a non-automatic start, so playVideo reports the show;
        // readyFlag then marks setup as complete.
        playVideo(savedPosition, false);
        readyFlag.set(true);
    }

    // Lets the listeners of this package run the private callback.
    static void notifyCallback(RewardVideoActivity activity, String event) {
        activity.executeCallback(event);
    }

    /**
     * Events without reward data are sent as not verified, with amount 0 and an empty name.
     */
    private void executeCallback(final String event) {
        executeCallbackAsync(event,false,0,"");
    }

    /**
     * Each call starts its own thread, so events are not guaranteed to reach the target in the
     * order they were posted.
     */
    final void executeCallbackAsync(final String event, final boolean success, final int rewardAmount, final String rewardName) {
        new Thread(new ExecuteCallbackTask(this, event, success, rewardAmount, rewardName)).start();
    }

    /**
     * Missing extras keep these defaults: play type 0, closeable true and play mode 2; requestId,
     * userData and extraInfo may stay null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        requestId = intent.getStringExtra(StringDecoder.decode("", ""));
        playType = intent.getIntExtra(StringDecoder.decode("", ""), 0);
        userData = intent.getStringExtra(StringDecoder.decode("", ""));
        extraInfo = intent.getStringExtra(StringDecoder.decode("", ""));
        closeable = intent.getBooleanExtra(StringDecoder.decode("", ""), true);
        videoPath = intent.getStringExtra(StringDecoder.decode("", ""));

        playMode = intent.getIntExtra(StringDecoder.decode("", ""), 2);
    }

    /**
     * VideoPlayListener calls this both when progress passes the slot threshold and on completion,
     * and the flag keeps repeated calls from sending again.
     */
    final void requestReward() {
        if (requesting.get()) {
            return;
        }
        requesting.set(true);
        JSONObject params = buildRewardParams();
        adLoader.verifyReward(params, new RewardVerifyCallback(this));
    }

    /**
     * A null location sends 0.0 for both coordinates. If adExtra is not valid JSON, or any other
     * put fails, the whole object becomes null and is passed on to verifyReward.
     */
    private JSONObject buildRewardParams() {
        JSONObject params = new JSONObject();
        float lng = LocationHelper.getLocation(context) == null ? 0.0f : LocationHelper.getLocation(context).longitude;
        float lat = LocationHelper.getLocation(context) == null ? 0.0f : LocationHelper.getLocation(context).latitude;
        // The played duration is cast to int, dropping any fraction.
        int playTime = (int) (videoView.getPlayDuration());
        try {
            params.put(StringDecoder.decode("", ""), requestId);
            params.put(StringDecoder.decode("", ""), playType);
            params.put(StringDecoder.decode("", ""), NetworkUtils.getNetworkType(context));
            params.put(StringDecoder.decode("", ""), lng);
            params.put(StringDecoder.decode("", ""), lat);
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), com.bd.sdk.opensdk.core.SdkInfo.VALUE);
            params.put(StringDecoder.decode("", ""), new JSONObject(adExtra));
            params.put(StringDecoder.decode("", ""), userData);
            params.put(StringDecoder.decode("", ""), adModel.getVideoInfo().getDuration());
            params.put(StringDecoder.decode("", ""), showTime);
            params.put(StringDecoder.decode("", ""), completeTime);
            params.put(StringDecoder.decode("", ""), playTime);
            params.put(StringDecoder.decode("", ""), extraInfo);
            // A fresh random UUID is created for each request, with every occurrence of a decoded
            // substring removed.
            params.put(StringDecoder.decode("", ""), UUID.randomUUID().toString().replace(StringDecoder.decode("", ""), ""));
        } catch (Throwable th) {
            params = null;
        }
        return params;
    }

    final void reportClose() {
        EventReporter.reportClick(context, adModel, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    /**
     * A tap on the video area goes through the same two paths as onVideoBarClick.
     */
    @Override
    protected void onVideoAreaClick(View view, int downX, int downY, int upX, int upY) {
        if (SdkInitState.isEnabled()) {
            executeCallback(StringDecoder.decode("", ""));
        } else {
            TTRewardVideoAd.RewardAdInteractionListener listener = this.rewardListener;
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        }
    }

    /**
     * The video view is created once and reused, but a new VideoPlayListener is attached on every
     * call.
     */
    @Override
    protected boolean playVideo(final long startPosition, final boolean isAutoStart) {
        if (videoView == null) {
            videoView = new RewardVideoAdView(context, videoContainer, adModel);
        }
        videoView.setVideoListener(new VideoPlayListener(this));
        String videoPath1 = adModel.getVideoInfo().getVideoUrl();
        SdkLogger.logStatus(StringDecoder.decode("", ""), StringDecoder.decode("", "")
                + videoPath);
        // A local file at videoPath is used only if it exists and is non-empty; a zero-byte file
        // falls back to the model's remote URL.
        if (videoPath != null) {
            File fp = new File(videoPath);
            if (fp.exists() && fp.length() > 0)
                videoPath1 = videoPath;
        }
        SdkLogger.logStatus(StringDecoder.decode("", ""), StringDecoder.decode("", "") + videoPath1);
        final boolean isPlaying = videoView.play(videoPath1, adModel.getAdId(), videoContainer.getWidth(), videoContainer.getHeight(), null, adModel.getExtra(), startPosition, muted);
        // The show event and showTime are recorded only for non-automatic starts that really began
        // playing.
        if (isPlaying && !isAutoStart) {
            EventReporter.reportSession(context, adModel, StringDecoder.decode("", ""));
            if (SdkInitState.isEnabled()) {
                executeCallback(StringDecoder.decode("", ""));
            } else {
                TTRewardVideoAd.RewardAdInteractionListener listener = this.rewardListener;
                if (listener != null) {
                    listener.onAdShow();
                }
            }
            showTime = (int) (System.currentTimeMillis() / 1000l);
        }
        return isPlaying;
    }

    @Override
    public void onVideoBarClick() {
        if (SdkInitState.isEnabled()) {
            executeCallback(StringDecoder.decode("", ""));
        } else {
            TTRewardVideoAd.RewardAdInteractionListener listener = this.rewardListener;
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // readIntent runs before setUpPage so that a saved state can override the intent values.
        super.onCreate(savedInstanceState);
        readIntent();
        initWindow();
        setUpPage(savedInstanceState);
        bindListeners();
        initAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In enabled mode one last event is posted; after that, download tasks are paused and not
        // resumed.
        if (SdkInitState.isEnabled()) {
            executeCallback(StringDecoder.decode("", ""));
        }
        if (downloadTasks != null) {
            for (final Map.Entry<String, AppDownloader> task : downloadTasks.entrySet()) {
                if (task.getValue() != null) {
                    task.getValue().onPause();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadTasks != null) {
            for (final Map.Entry<String, AppDownloader> task : downloadTasks.entrySet()) {
                if (task.getValue() != null) {
                    task.getValue().onPause();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadTasks != null) {
            for (final Map.Entry<String, AppDownloader> task : downloadTasks.entrySet()) {
                if (task.getValue() != null) {
                    task.getValue().onResume();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The listener goes into the static slot rather than the Bundle. The position comes from
        // the video view, or from savedPosition if none exists. Failures are swallowed so that
        // super still runs.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        RewardVideoActivity.savedListener = rewardListener;
        try {
            savedInstanceState.putString(StringDecoder.decode("", ""), adModel == null ? null : adModel.toJson().toString());
            savedInstanceState.putLong(StringDecoder.decode("", ""), videoView == null ? savedPosition : videoView.getCurrentPosition());
            savedInstanceState.putString(StringDecoder.decode("", ""), videoPath);
            savedInstanceState.putInt(StringDecoder.decode("", ""), playMode);
            savedInstanceState.putBoolean(StringDecoder.decode("", ""), muted);
        } catch (final Throwable th) {
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}
