package com.android.opensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.androidquery.AQuery;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.WebBridge;
import com.bd.sdk.opensdk.core.WebViewUtil;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.video.ads.BaseVideoAdView;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.WebPageMonitor;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The screen shared by the reward video and the full-screen video: a video with its countdown, mute and close buttons,
 * the app bar (cover, title, rating, action button) and an end card page shown when the video is over.
 * The subclass reads its ad, then calls initWindow, bindListeners and initAds in this order.
 */
public abstract class BaseVideoActivity extends Activity {
    static final int MSG_SHOW_CONTENT = 500;

    Context context;
    AQuery aQuery;
    AdModel adModel;
    AppDownloader downloadHandler;

    // From the intent or the saved state
    String videoPath;
    int playMode = 2;
    boolean muted;
    boolean closeable = true;
    long savedPosition;

    // From the ad
    int adId;
    int adType;
    String adKey;
    String adExtra;
    float rating;
    int ratingCount;
    int countdown;
    int closeSeconds;
    int rewardSecond = -1;
    String landingUrl;
    int userAgentType;

    // Views of the layout
    ImageView coverImage;
    TextView titleView;
    TextView actionButton;
    RatingBar ratingBar;
    TextView ratingCountView;
    TextView ratingTextView;
    ImageView muteButton;
    ImageView closeButton;
    TextView skipButton;
    TextView countdownView;
    FrameLayout videoContainer;
    SSWebView webView;
    View endCardView;

    BaseVideoAdView videoView;
    WebPageMonitor adTracker;
    WebBridge adContext;

    // True when the last click on the app bar came from the video area
    boolean videoListener;

    final AtomicBoolean readyFlag = new AtomicBoolean(false);
    final AtomicBoolean contentShown = new AtomicBoolean(false);
    final AtomicBoolean contentVisible = new AtomicBoolean(false);
    private final AtomicBoolean playbackStopped = new AtomicBoolean(false);

    // Fades the end card and the close button in once they are shown
    final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_CONTENT && contentVisible.get()) {
                if (webView != null) {
                    webView.animate().alpha(1.0f).setDuration(300L).start();
                }
                if (closeButton != null) {
                    closeButton.animate().alpha(1.0f).setDuration(300L).start();
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            AppContextHolder.init(this);
        } catch (Throwable t) {
        }
    }

    /** Full-screen window and the layout's views. */
    void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (SdkConfig.getInstance().isResumeEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // The layout and its ids are looked up by names that are hidden, like the other screens'
        setContentView(ResourceUtils.getStyleId(this, XorStringDecoder.decode("", "")));
        coverImage = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        titleView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        actionButton = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        ratingBar = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        ratingCountView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        ratingTextView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        muteButton = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        closeButton = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        skipButton = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        countdownView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        videoContainer = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        webView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        endCardView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        adContext = new WebBridge(this);
        adContext.setWebView(webView);
    }

    /** Hands the ad's ids to the page bridge. */
    void bindAdInfo() {
        if (adContext != null && adModel != null) {
            adContext.setAppId(adModel.getAdId()).setAppVersion(adModel.getExtra()).setFlags(adId)
                    .setUserId(AppUtils.getSourceId(adModel));
        }
    }

    /** Shows the video length in the countdown view. */
    void initCountdown() {
        if (countdownView != null) {
            countdownView.setText(String.valueOf(countdown));
        }
    }

    /** The action button's text: the ad's own, else none. */
    String buildButtonText() {
        String text = adModel == null ? null : adModel.getButtonText();
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /** Clicks on the app bar and the video go to the click handler; download events to the callbacks. */
    void bindListeners() {
        if (adModel == null) {
            return;
        }
        // The screen's event tag is hidden, like the subclasses' own
        PositionTrackingView clickHandler = new PositionTrackingView(this, this, adModel, XorStringDecoder.decode("", ""), adType);
        View[] barViews = {actionButton, coverImage, titleView, ratingBar, ratingCountView, videoContainer};
        for (View view : barViews) {
            if (view != null) {
                view.setOnClickListener(clickHandler);
                view.setOnTouchListener(clickHandler);
            }
        }
        if (countdownView != null) {
            countdownView.setOnClickListener(new ProgressReportClickListener(this));
        }
    }

    /** Binds the ad's downloader to this screen. */
    void initAds() {
        if (adModel == null || downloadHandler == null) {
            return;
        }
        downloadHandler.setActivity(this);
        if (SdkInitState.isEnabled()) {
            downloadHandler.setDownloadListener(new AppDownloadStatusListener(this));
        }
        downloadHandler.addEventListener(1, new DownloadEventCallback(this));
    }

    /** The video is over (ended, dismissed or failed): the end card takes its place. */
    void stopVideo() {
        if (playbackStopped.getAndSet(true)) {
            return;
        }
        ViewUtils.setVisibilitySafe(countdownView, View.GONE);
        ViewUtils.setVisibilitySafe(videoContainer, View.GONE);
        showEndCard();
    }

    /** True once the video has stopped, so that a later error is not handled twice. */
    boolean hasError() {
        return playbackStopped.get();
    }

    /** Shows the end card page and the close button. */
    void showEndCard() {
        ViewUtils.setVisibilitySafe(skipButton, View.GONE);
        ViewUtils.setVisibilitySafe(endCardView, View.VISIBLE);
        ViewUtils.setVisibilitySafe(webView, View.VISIBLE);
        ViewUtils.setVisibilitySafe(closeButton, View.VISIBLE);
    }

    /** Hands a download state to the main process's listeners (multi-process mode). */
    void dispatchDownloadEvent(String event, long current, long total, String name, String extra) {
        new Thread(new DownloadCallbackRunnable(this, event, current, total, name, extra)).start();
    }

    /** The main process's listener host for reward (0), full-screen (1) or download (3) callbacks. */
    CallbackHost getCallbackTarget(int type) {
        return new RemoteCallbackHost(type);
    }

    /** Closes the screen (the page bridge's close command). */
    public void close() {
        finish();
    }

    /** Starts the video at the given position; true when it plays. */
    protected abstract boolean playVideo(long startPosition, boolean isAutoStart);

    /** A click on the app bar or the video. */
    protected abstract void onVideoAreaClick(View view, int downX, int downY, int upX, int upY);

    /** A click on the video bar. */
    public abstract void onVideoBarClick();

    @Override
    protected void onResume() {
        super.onResume();
        if (adContext != null) {
            adContext.onResume();
        }
        if (downloadHandler != null) {
            downloadHandler.onResume();
        }
        if (adTracker != null) {
            adTracker.markStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adContext != null) {
            adContext.onPause();
        }
        if (downloadHandler != null) {
            downloadHandler.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adTracker != null) {
            adTracker.reportSummary();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.release();
        }
        if (webView != null) {
            WebViewUtil.onActivityFinishing(context, webView);
            WebViewUtil.destroyWebView(webView);
            webView = null;
        }
        if (adContext != null) {
            adContext.onDestroy();
        }
        if (downloadHandler != null) {
            downloadHandler.onDestroy();
        }
        if (adTracker != null) {
            adTracker.release();
        }
    }
}
