/*
 * Shows a full-screen video ad with a landing web page, using views and fields from
 * BaseVideoActivity. onCreate reads intent extras, and initViews then loads the ad model from
 * either a JSON intent extra or the AdManager singleton, restores saved state, fills the app
 * views, loads the WebView and starts playback. Each player or click event goes one of two ways.
 * When SdkInitState.isEnabled() is true, it is sent as a callback id through runCallbackAsync on a
 * new thread; otherwise it goes to videoListener. onSaveInstanceState stores the ad JSON and
 * playback fields, and initViews reads them back when the activity is recreated.
 */
package com.android.opensdk.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.androidquery.AQuery;
import com.bd.sdk.opensdk.TTFullScreenVideoAd;
import com.bd.sdk.opensdk.core.AdManager;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.JsonModelParser;
import com.bd.sdk.opensdk.core.WebViewConfigurator;
import com.bd.sdk.opensdk.core.video.ads.FullScreenVideoAdView;
import com.bd.sdk.opensdk.downloadnew.DownloadFactory;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.event.WebPageMonitor;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.WebViewUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FullScreenVideoActivity extends BaseVideoActivity {
    /**
     * Static hand-off for the listener across recreation. onSaveInstanceState stores videoListener
     * here, and initViews takes it back and clears it. Because it is static, all instances share
     * it, so the last one saved wins.
     */
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener savedVideoListener;
    /**
     * Used only on the path where SdkInitState is not enabled. It may be null, so every call site
     * checks it first.
     */
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener videoListener;
    /**
     * Downloaders keyed by string. They are paused in onPause and onDestroy and resumed in
     * onResume, and null values are skipped.
     */
    final Map<String, AppDownloader> downloadTasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Saved with the instance state. When it comes back true, initViews makes the skip button
     * visible and clickable straight away.
     */
    final AtomicBoolean mReady = new AtomicBoolean(false);
    
    /**
     * onCreate calls this after readIntentExtras, so bundle values restored here override the
     * intent's videoPath and playMode. If no ad model is found, it calls finish() and returns
     * early; onCreate still runs bindListeners and initAds after that.
     */
    private void initViews(Bundle savedInstanceState) {
        aQuery = new AQuery(context);
        
        // Load the ad from the intent or from the ad manager
        if (SdkInitState.isEnabled()) {
            Intent intent = getIntent();
            if (intent != null) {
                String adJson = intent.getStringExtra(XorStringDecoder.decode("", ""));
                if (adJson != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(adJson);
                        adModel = JsonModelParser.parseItem(jsonObject);
                    } catch (Exception e) {
                        SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
                    }
                }
            }
            // On this path, only interaction type 4 gets a downloader.
            if (adModel != null && adModel.getInteractionType() == 4) {
                downloadHandler = DownloadFactory.createActivityDownloader(context, adModel, XorStringDecoder.decode("", ""));
            }
        } else {
            adModel = AdManager.getInstance().getAdModel();
            videoListener = AdManager.getInstance().getCurrentListener();
            downloadHandler = AdManager.getInstance().getDownloadHandler();
            AdManager.getInstance().reset();
        }
        
        // Restore state from saved instance
        if (savedInstanceState != null) {
            // The static listener is used only when AdManager supplied none. It is cleared so it
            // is handed over once.
            if (videoListener == null) {
                videoListener = savedVideoListener;
                savedVideoListener = null;
            }
            // Any failure while reading the bundle is swallowed, for example a null ad JSON that
            // makes JSONObject throw. Fields assigned before the failure keep their new values.
            // playMode defaults to 2 when the key is absent.
            try {
                String adInfoJson = savedInstanceState.getString(XorStringDecoder.decode("", ""));
                videoPath = savedInstanceState.getString(XorStringDecoder.decode("", ""));
                playMode = savedInstanceState.getInt(XorStringDecoder.decode("", ""), 2);
                muted = savedInstanceState.getBoolean(XorStringDecoder.decode("", ""));
                adModel = JsonModelParser.parseItem(new JSONObject(adInfoJson));
                mReady.set(savedInstanceState.getBoolean(XorStringDecoder.decode("", "")));
                if (mReady.get()) {
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setText(XorStringDecoder.decode("", ""));
                    skipButton.setClickable(true);
                }
            } catch (Throwable e) {
            }
            if (downloadHandler == null) {
                downloadHandler = DownloadFactory.createActivityDownloader(context, adModel, XorStringDecoder.decode("", ""));
            }
        }
        
        // Validate ad info
        if (adModel == null) {
            SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            finish();
            return;
        }
        
        // Build view state
        adId = AppUtils.getJsonId(adModel.getExtra());
        adType = adModel.getImageMode();
        if (adModel.getAppInfo() != null) {
            rating = adModel.getAppInfo().getScore();
            ratingCount = adModel.getAppInfo().getCommentCount();
        }
        adKey = adModel.getAdId();
        adExtra = adModel.getExtra();
        // The duration is cast to int, and the close delay is fixed at 5 seconds. Both are set
        // before initCountdown runs.
        countdown = (int) adModel.getVideoInfo().getDuration();
        closeSeconds = 5;
        initCountdown();
        // landingUrl is the target URL when the ad has video info, and null otherwise.
        landingUrl = adModel.getVideoInfo() != null ? adModel.getTargetUrl() : null;
        XorStringDecoder.decode("", "");
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("", ""));
        sb.append(landingUrl);

        // For image mode 15, a decoded suffix is appended to the landing URL before it is loaded.
        if (adType == 15) {
            sb = new StringBuilder();
            sb.append(landingUrl);
            sb.append(XorStringDecoder.decode("", ""));
            landingUrl = sb.toString();
        }
        // With no icon URL, a bundled drawable is used; otherwise AQuery loads the icon URL into
        // coverImage.
        if (adModel.getIcon() == null || TextUtils.isEmpty(adModel.getIcon().getUrl())) {
            coverImage.setImageResource(ResourceUtils.getDrawableId(this, XorStringDecoder.decode("", "")));
        } else {
            ((AQuery) aQuery.id(coverImage)).image(adModel.getIcon().getUrl());
        }
        // Mode 15 shows the app name when one exists; every other case shows the ad title.
        if (adType == 15 && adModel.getAppInfo() != null && !TextUtils.isEmpty(adModel.getAppInfo().getAppName())) {
            titleView.setText(adModel.getAppInfo().getAppName());
        } else {
            titleView.setText(adModel.getTitle());
        }
        actionButton.setText(buildButtonText());
        // Layer 2 is the progress layer of the standard rating drawable, so the filter tints the
        // filled stars with a resource color.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        if (layerDrawable.getDrawable(2) != null) {
            layerDrawable.getDrawable(2).setColorFilter(ResourceUtils.getColor(this, XorStringDecoder.decode("", "")), PorterDuff.Mode.SRC_ATOP);
        }
        ratingBar.setRating(rating);
        String reviewCountString = ResourceUtils.getString(this, XorStringDecoder.decode("", ""));
        StringBuilder reviewCountBuilder;
        // Counts above 10000 are shown in units of ten thousand with a suffix, using integer
        // division. For example, 25300 becomes "2" plus the suffix, while 10000 itself stays
        // "10000".
        if (ratingCount > 10000) {
            reviewCountBuilder = new StringBuilder();
            reviewCountBuilder.append(ratingCount / 10000);
            reviewCountBuilder.append(XorStringDecoder.decode("", ""));
        } else {
            reviewCountBuilder = new StringBuilder();
            reviewCountBuilder.append(ratingCount);
        }
        // The resource string is a format pattern that takes the count text as its only argument.
        // The result goes to both count views.
        reviewCountString = String.format(reviewCountString, reviewCountBuilder.toString());
        ratingCountView.setText(reviewCountString);
        ratingTextView.setText(reviewCountString);
        // This value is passed to WebViewUtils.buildUserAgent a few lines below.
        userAgentType = 1995;
        WebViewConfigurator.create(context).setHardwareAccelerated(false).setZoomEnabled(false).configure(webView);
        adTracker = new WebPageMonitor(this, adModel, webView);
        // The client, user agent and mixed-content mode are all set before loadUrl, so the first
        // load uses them. MIXED_CONTENT_COMPATIBILITY_MODE lets an https page load some http
        // content on API 21 and up.
        webView.setWebViewClient(new WebViewClientImpl(context, adContext, adKey, adTracker));
        webView.getSettings().setUserAgentString(WebViewUtils.buildUserAgent(webView, userAgentType));
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(landingUrl);
        webView.setWebChromeClient(new WebChromeClientImpl(adContext, adTracker));
        webView.setDownloadListener(new DownloadListenerImpl(this));
        closeButton.setOnClickListener(new FullScreenVideoCloseClickListener(this));
        muteButton.setOnClickListener(new SoundToggleListener(this));
        skipButton.setOnClickListener(new SkipClickListener(this));
        // Passing enableCache false means a successful start reports the session and show event.
        // readyFlag is set only after that.
        playVideo(savedPosition, false);
        readyFlag.set(true);
    }
    
    // Lets other classes of this package run the private callback
    static void runCallbackAsyncAccess(FullScreenVideoActivity reference, String callbackId) {
        reference.runCallbackAsync(callbackId);
    }
    
    /**
     * Each call starts a new, unpooled thread, so callbacks from separate calls can run at the
     * same time and finish in any order.
     */
    private void runCallbackAsync(final String callbackId) {
        Thread thread = new Thread(new CallbackTask(FullScreenVideoActivity.this, callbackId));
        thread.start();
    }

    // Update skip button with countdown
    final void showCountdown(final int remainingSeconds) {
        // The span covers characters 0 to 2. For 15 that is exactly the two digits; for 5 it is
        // the digit plus the first character of the suffix. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableStringBuilder spannable = new SpannableStringBuilder(remainingSeconds + XorStringDecoder.decode("", ""));
        spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, XorStringDecoder.decode("", ""))), 0, 2, 33);
        skipButton.setText(spannable);
    }
    
    // Read playback options from incoming intent
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // When an extra is missing: closeable defaults to true, playMode to 2, and videoPath to
        // null, which makes playVideo stream from the ad URL.
        closeable = intent.getBooleanExtra(XorStringDecoder.decode("", ""), true);
        videoPath = intent.getStringExtra(XorStringDecoder.decode("", ""));
        playMode = intent.getIntExtra(XorStringDecoder.decode("", ""), 2);
    }

    final void showContent() {
        // The skip button is hidden on every call, but getAndSet lets the rest run only once.
        skipButton.setVisibility(View.GONE);
        if (contentShown.getAndSet(true)) {
            return;
        }
        // Both views start at alpha 0 on API 11 and up. A message with what=500 is then posted to
        // the handler 100 ms later.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.setAlpha(0.0f);
            closeButton.setAlpha(0.0f);
        }
        webView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        contentVisible.set(true);
        handler.sendEmptyMessageDelayed(500, 100L);
    }

    final boolean isDownloadComplete() {
        // Compares the status stored for String.valueOf(adId) with status code 2.
        return AppContextHolder.getDownloadStatusManager().getStatus(String.valueOf(adId)) == 2;
    }

    final void reportAdClick() {
        EventReporter.reportClick(context, adModel, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
    }
    
    /**
     * Reports played time and percentage, then logs the same values. It does nothing until the
     * player exists.
     */
    final void reportPlayProgress() {
        if (videoView != null) {
            EventReporter.reportTimed(context, adModel, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), videoView.getPlayedTime(), videoView.getPlayedPercent());
            SdkLogger.logNotice(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + videoView.getPlayedTime() + XorStringDecoder.decode("", "") + videoView.getPlayedPercent());
        }
    }

    /**
     * Reports a click on the video bar.
     */
    @Override
    protected void onVideoAreaClick(final View contentView, int visible, int bottom, int right, int left) {
        // With SdkInitState enabled, the click goes out only as an async callback and the listener
        // is skipped.
        if (SdkInitState.isEnabled()) {
            runCallbackAsync(XorStringDecoder.decode("", ""));
            return;
        }
        if (videoListener != null) {
            videoListener.onAdVideoBarClick();
        }
    }

    /**
     * Start video playback from the given position.
     */
    @Override
    protected boolean playVideo(long startFrom, boolean enableCache) {
        // The player is created once, but its callback is replaced on every call.
        if (videoView == null) {
            videoView = new FullScreenVideoAdView(context, videoContainer, adModel);
        }
        videoView.setCallback(new VideoPlayCallback(this));
        // The local videoPath is used only if that file exists and is non-empty. A 0-byte cache
        // file falls back to the stream URL.
        String videoSource = adModel.getVideoInfo().getVideoUrl();
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists() && file.length() > 0) {
                videoSource = videoPath;
            }
        }
        SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + videoSource);
        boolean played = videoView.play(videoSource, adModel.getAdId(), videoContainer.getWidth(), videoContainer.getHeight(), null, adModel.getExtra(), startFrom, muted);
        // Only a successful play with enableCache false reports the session and the show event.
        if (played && !enableCache) {
            EventReporter.reportSession(context, adModel, XorStringDecoder.decode("", ""));
            if (SdkInitState.isEnabled()) {
                runCallbackAsync(XorStringDecoder.decode("", ""));
            } else if (videoListener != null) {
                videoListener.onAdShow();
            }
        }
        return played;
    }

    @Override
    public void onVideoBarClick() {
        // Same split as onVideoAreaClick: either an async callback or the listener, never both.
        if (SdkInitState.isEnabled()) {
            runCallbackAsync(XorStringDecoder.decode("", ""));
        } else if (videoListener != null) {
            videoListener.onAdVideoBarClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initWindow();
        initViews(savedInstanceState);
        bindListeners();
        initAds();
        if (adModel != null) {
            adId = AppUtils.getJsonId(adModel.getExtra());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The enabled path sends one last callback asynchronously. Downloaders are paused here
        // rather than resumed.
        if (SdkInitState.isEnabled()) {
            runCallbackAsync(XorStringDecoder.decode("", ""));
        }
        if (downloadTasks != null) {
            for (Map.Entry<String, AppDownloader> entry : downloadTasks.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onPause();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every non-null downloader is paused along with the activity.
        if (downloadTasks != null) {
            for (Map.Entry<String, AppDownloader> entry : downloadTasks.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onPause();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the downloaders that onPause paused.
        if (downloadTasks != null) {
            for (Map.Entry<String, AppDownloader> entry : downloadTasks.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onResume();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced with a new one so the puts below cannot throw.
        if (outState == null) {
            outState = new Bundle();
        }
        // The listener is stored before the try block, so it is kept even if serializing the ad
        // fails.
        savedVideoListener = videoListener;
        try {
            outState.putString(XorStringDecoder.decode("", ""), adModel != null ? adModel.toJson().toString() : null);
            // The position comes from the live player when it exists, and falls back to
            // savedPosition otherwise.
            long position;
            if (videoView == null) {
                position = savedPosition;
            } else {
                position = videoView.getPosition();
            }
            outState.putLong(XorStringDecoder.decode("", ""), position);
            outState.putString(XorStringDecoder.decode("", ""), videoPath);
            outState.putInt(XorStringDecoder.decode("", ""), playMode);
            outState.putBoolean(XorStringDecoder.decode("", ""), muted);
            outState.putBoolean(XorStringDecoder.decode("", ""), mReady.get());
        } catch (Throwable t) {
        }
        // super runs last, so the base class saves its state into the same bundle.
        super.onSaveInstanceState(outState);
    }
}
