/*
 * Shows an ad's landing page in a WebView, with an optional inline native video player and an
 * app-download bar when the ad model's interaction type is 4. onCreate reads launch values from
 * the Intent, takes the ad model either from JSON in the Intent or from the AdManager singleton,
 * merges restored playback state, then wires views, the downloader, the WebBridge and the WebView
 * clients before starting the video and binding the button. The lifecycle callbacks forward pause,
 * resume and destroy to the WebBridge, the primary downloader and every entry in downloadHandlers.
 * pauseVideo and resumeVideo hand playback across a pause through isResumeVideoPending, while
 * playPosition and isVideoPausedByUser carry position and the finished state into the saved-state
 * Bundle and PrefsClient.
 */
package com.android.opensdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.android.opensdk.storage.PrefsClient;
import com.android.opensdk.common.video.VideoConfig;
import com.androidquery.AQuery;
import com.bd.sdk.opensdk.TTAppDownloadListener;
import com.bd.sdk.opensdk.core.AdManager;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.JsonModelParser;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.WebBridge;
import com.bd.sdk.opensdk.core.WebViewConfigurator;
import com.bd.sdk.opensdk.core.WebViewUtil;
import com.bd.sdk.opensdk.core.click.ClickHandler;
import com.bd.sdk.opensdk.core.model.AdEventTracker;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.video.state.VideoPlayState;
import com.bd.sdk.opensdk.core.video.nativevideo.NativeVideoController;
import com.bd.sdk.opensdk.core.video.nativevideo.NativeVideoTsView;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoPlaybackController;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoPlayListener;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoStatus;
import com.bd.sdk.opensdk.core.widget.RoundImageView;
import com.bd.sdk.opensdk.downloadnew.DownloadFactory;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.WebPageMonitor;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.ViewUtils;
import com.bd.sdk.opensdk.util.WebViewUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LandingPageActivity extends Activity {
    
    /**
     * displayMode comes from an Intent extra (default 1) and is passed to
     * WebViewUtils.buildUserAgent; appName and appPackage feed the WebBridge's app id and version,
     * and appName also goes to AdWebViewClient.
     */
    private int displayMode; private String appName; private String appPackage;
    /**
     * Read from the Intent with a default of -1, then handed to the WebBridge flags, the
     * ClickHandler and AppUtils.getTypeKey.
     */
    private int adId;
    private AppDownloader downloadHandler; private WebBridge impressionTracker;
    /**
     * A boxed Long that stays null unless set from VideoConfig, the saved Bundle or the autoPlay
     * reset; onSaveInstanceState writes null as 0.
     */
    private AQuery aQuery; private Long playPosition;
    private ImageView closeButton; private ImageView backButton;
    private TextView titleView;
    private Context context;
    SSWebView webView;
    FrameLayout videoContainer;
    RelativeLayout videoParent;
    NativeVideoTsView videoView;
    private TextView iconPlaceholder;
    /**
     * Stays -1 until copied from adModel.getImageMode(); only the value 5 makes initVideo build a
     * player.
     */
    private int videoMode = -1;
    private TextView appNameView;
    int retryCount = 0;
    private TextView ctaView;
    private RoundImageView iconView;
    int lastVisibility = 0;
    private AdEventTracker adEventTracker; ProgressBar progressBar;
    int pendingState = 0;
    private VideoConfig videoConfig;
    private ViewStub ctaStub;
    Button actionButton; int savedFlags = 0;
    final Map<String, AppDownloader> downloadHandlers = Collections.synchronizedMap(new HashMap());
    /**
     * isVideoPausedByUser is used as the video's finished flag: it is set from
     * VideoConfig.isComplete, from the saved Bundle, or in onPause once the controller reports
     * completion, and it makes initVideo show a completed player instead of playing.
     */
    boolean isFullscreen = false; boolean isVideoPausedByUser = false;
    /**
     * Stays true until the first onResume, so only the playback started from onCreate passes true
     * to startPlay.
     */
    private boolean isFirstLoad = true;
    /**
     * Defaults to true; when false, initVideo discards any restored position and starts from 0.
     */
    private boolean autoPlay = false;
    /**
     * Only loaded when URLUtil.isNetworkUrl accepts it, so a null value or a non-http(s) value
     * leaves the page blank.
     */
    String targetUrl = null;
    /**
     * Fallback label, replaced by the model's button text whenever that text is non-empty.
     */
    private String buttonText = XorStringDecoder.decode("", "");
    private TTAppDownloadListener downloadListener = new DownloadStateListener(this);
    private ClickHandler clickHandler = null;
    private WebPageMonitor webAdController;
    AdModel adModel;
    private RelativeLayout appInfoLayout;
    /**
     * Attached as the controller's play listener in initVideo, on the path that actually starts
     * playback.
     */
    private final VideoPlayListener videoListener = new VideoPlaybackListener(this);
    /**
     * Set only by pauseVideo when it pauses a playing video; resumeVideo uses it and clears it
     * when the controller has no play state.
     */
    private boolean isResumeVideoPending = false;
    private String sourceTag;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver downloadReceiver = new DownloadResultReceiver(this);
    
    /**
     * Logs the player's statistics and stores them in PrefsClient under six decoded keys; onPause
     * calls it with the controller only while the video is not marked finished.
     */
    private void reportVideoStats(VideoStatus videoStats) {
        SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + 
                videoStats.isCompleted() + XorStringDecoder.decode("", "") + 
                videoStats.getPlayTime() + XorStringDecoder.decode("", "") + 
                videoStats.getCurrentPosition() + XorStringDecoder.decode("", "") + 
                videoStats.getDuration());
        // These first two entries are written as TRUE whatever the statistics say; the next four
        // record completion, play time, current position and duration.
        PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Boolean.TRUE);
        PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Boolean.TRUE);
        PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Boolean.valueOf(videoStats.isCompleted()));
        PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Long.valueOf(videoStats.getPlayTime()));
        PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Long.valueOf(videoStats.getCurrentPosition()));
        PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Long.valueOf(videoStats.getDuration()));
    }
    
    /**
     * Holds the result of NetworkUtils.getNetworkType, read once in onCreate from the application
     * context.
     */
    int deviceType;

    // Lets the listeners of this package set the button's text
    static void setButtonText(LandingPageActivity activity, String text) {
        activity.setButtonText(text);
    }

    /**
     * Null or empty text is ignored, so the button keeps its previous label; View.post runs the
     * update on the UI thread, which lets listeners call this from other threads.
     */
    private void setButtonText(final String text) {
        if (TextUtils.isEmpty(text)) return;
        if (this.actionButton != null) {
            this.actionButton.post(new ButtonTextUpdater(this, text));
        }
    }

    /**
     * Runs only for interaction type 4; making the ViewStub visible inflates the bar before the
     * button is looked up. It runs at the end of onCreate and again on every configuration change,
     * reapplying the label, the download listener and the click handler.
     */
    private void bindDownloadButton() {
        if (adModel != null && adModel.getInteractionType() == 4) {
            ctaStub.setVisibility(View.VISIBLE);
            actionButton = findViewById(
                    ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", ""))
            );
            if(actionButton!=null){
                setButtonText(getButtonText());
                if (downloadHandler != null) {
                    if (TextUtils.isEmpty(sourceTag)) AppUtils.getTypeKey(adId);
                    downloadHandler.setDownloadListener(downloadListener);
                }
                // The same ClickHandler built in initDownloadHandler serves both clicks and
                // touches, so the button and ctaView drive the same downloader.
                actionButton.setOnClickListener(clickHandler); actionButton.setOnTouchListener(clickHandler);
            }
        }
    }

    /**
     * The model's text wins and is cached in buttonText, so after onDestroy clears adModel this
     * still returns the last non-empty model text.
     */
    final String getButtonText() {
        if (adModel != null && !TextUtils.isEmpty(adModel.getButtonText())) buttonText = adModel.getButtonText();
        return buttonText;
    }
    
    /**
     * Every id is resolved by name through ResourceUtils at runtime, and any lookup can yield
     * null; only the close and back buttons and the WebView are null-checked here. bindAppInfo at
     * the end needs aQuery, which onCreate creates before calling this.
     */
    private void initViews() {
        progressBar = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        ctaStub = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        webView = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        closeButton = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        if (closeButton != null) closeButton.setOnClickListener(new CloseClickListener(this));
        backButton = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        if (backButton != null) backButton.setOnClickListener(new ImageClickListener(this));
        titleView = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        videoContainer = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        videoParent = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        appInfoLayout = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        iconPlaceholder = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        appNameView = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        ctaView = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        iconView = findViewById(ResourceUtils.getLayoutId(this,XorStringDecoder.decode("", "")));
        bindAppInfo();
        // WebSettings.setSafeBrowsingEnabled exists only from API 26, hence the version gate.
        if(Build.VERSION.SDK_INT >= 26) {
            if (webView != null) webView.getSettings().setSafeBrowsingEnabled(true);
        }
    }

    /**
     * Builds a player only when videoMode is 5. A finished video is added to the container and
     * marked complete without playing; otherwise playback starts at playPosition, and the view is
     * added only if startPlay returns true. Any exception is printed and the page continues
     * without video.
     */
    private void initVideo() {
        if (videoMode == 5) {
            try {
                videoView = new NativeVideoTsView(context, adModel, true); videoView.setIsInDetail(true);
                if (videoView.getNativeVideoController() != null) videoView.getNativeVideoController().setMuted(false);
                if (isVideoPausedByUser) {
                    videoContainer.setVisibility(View.VISIBLE); videoContainer.removeAllViews();
                    videoContainer.addView(videoView); videoView.setVideoComplete(true);
                } else {
                    // With autoPlay off, a position restored from VideoConfig or the Bundle is
                    // dropped, so playback starts at 0.
                    if (!autoPlay) playPosition = 0L;
                    // VideoConfig's position and total duration are pushed into the controller
                    // before startPlay so the player resumes where the caller left it.
                    if (videoConfig != null && videoView.getNativeVideoController() != null) {
                        videoView.getNativeVideoController().setStartPosition(videoConfig.position);
                        videoView.getNativeVideoController().setTotalDuration(videoConfig.totalDuration);
                    }
                    boolean playSuccess = videoView.startPlay(playPosition, isFirstLoad, isVideoPausedByUser);
                    if (playSuccess) {
                        videoContainer.setVisibility(View.VISIBLE); videoContainer.removeAllViews();
                        videoContainer.addView(videoView);
                    }
                    // Unmuting and the play listener are applied even when startPlay returned
                    // false.
                    if (videoView.getNativeVideoController() != null) {
                        videoView.getNativeVideoController().setMuted(false);
                        videoView.getNativeVideoController().setPlayListener(videoListener); videoView.setIsQuiet(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When NetworkUtils reports type 0, a short toast with a resource string is shown;
            // this runs whether or not playback started.
            final int conn = NetworkUtils.getNetworkType(this);
            if (conn == 0) {
                Toast.makeText(this, ResourceUtils.getStringId(this,XorStringDecoder.decode("", "")), 0).show();
            }
        }
    }

    /**
     * Returns 0 when no player or controller exists, so callers need no null checks.
     */
    final long getCurrentPosition() {
        return (videoView != null && videoView.getNativeVideoController() != null) ? videoView.getNativeVideoController().getCurrentPosition() : 0L;
    }

    final int getVideoProgress() {
        return (videoView != null && videoView.getNativeVideoController() != null) ? videoView.getNativeVideoController().getProgress() : 0;
    }

    /**
     * For interaction type 4 the display name falls back from app name to source to title. An icon
     * URL is loaded into iconView through AQuery; otherwise the first character of the name fills
     * the placeholder, e.g. name "Maps" with no icon shows "M". With neither an icon nor a name,
     * both icon views keep their layout visibility.
     */
    private void bindAppInfo() {
        if (adModel != null && adModel.getInteractionType() == 4) {
            ViewUtils.setVisibilitySafe(appInfoLayout, View.VISIBLE);
            String name = "";
            if (!TextUtils.isEmpty(adModel.getAppName())) name = adModel.getAppName();
            else if (!TextUtils.isEmpty(adModel.getSource())) name = adModel.getSource();
            else if (!TextUtils.isEmpty(adModel.getTitle())) name = adModel.getTitle();
            if (adModel.getIcon() != null && adModel.getIcon().getUrl() != null) {
                ViewUtils.setVisibilitySafe(iconView, View.VISIBLE);
                ViewUtils.setVisibilitySafe(iconPlaceholder, View.INVISIBLE);
                ((AQuery) aQuery.id(iconView)).image(adModel.getIcon().getUrl());
            } else if (!TextUtils.isEmpty(name)) {
                ViewUtils.setVisibilitySafe(iconView, View.INVISIBLE);
                ViewUtils.setVisibilitySafe(iconPlaceholder, View.VISIBLE);
                iconPlaceholder.setText(name.substring(0, 1));
            }
            if (!TextUtils.isEmpty(name)) {
                appNameView.setText(name);
            }
            // The name label and CTA are shown even when no name was found, keeping the layout's
            // own text.
            ViewUtils.setVisibilitySafe(appNameView, View.VISIBLE); ViewUtils.setVisibilitySafe(ctaView, View.VISIBLE);
        }
    }

    /**
     * For interaction type 4, creates the activity-bound downloader and a ClickHandler that holds
     * it, then attaches the handler to ctaView. It must run after initViews because ctaView is
     * dereferenced here, and before bindDownloadButton, which reuses the handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initDownloadHandler() {
        if (adModel != null && adModel.getInteractionType() == 4) {
            downloadHandler = DownloadFactory.createActivityDownloader(this, adModel, sourceTag);
            downloadHandler.setActivity(this);
            clickHandler = new ClickHandler(this, adModel, sourceTag, adId);
            clickHandler.setFlag(false); ctaView.setOnClickListener(clickHandler);
            ctaView.setOnTouchListener(clickHandler); clickHandler.setDownloader(downloadHandler);
        }
    }

    /**
     * Binds a WebBridge to the WebView with the Intent's app name, package and ad id; it must run
     * after initViews so webView is already found.
     */
    private void initImpressionTracker() {
        impressionTracker = new WebBridge(this);
        impressionTracker.setWebView(webView).setAppId(appName)
                .setAppVersion(appPackage).setFlags(adId)
                .setUserId(AppUtils.getSourceId(adModel));
    }

    // Restarts playback that was interrupted while the activity was in the background.
    private void resumeVideo() {
        if (videoView != null && videoView.getNativeVideoController() != null) {
            VideoPlayState state = videoView.getNativeVideoController().getPlayState();
            // A stopped player always restarts; a paused one, or one with no state that pauseVideo
            // left pending, restarts and clears the flag. Playing or completed players are left
            // alone.
            if (state != null && state.isStopped()) {
                videoView.startPlay(playPosition, isFirstLoad, isVideoPausedByUser);
            } else if ((state == null && isResumeVideoPending) || (state != null && state.isPaused())) {
                isResumeVideoPending = false; videoView.startPlay(playPosition, isFirstLoad, isVideoPausedByUser);
            }
        }
    }
    
    // Stores the current position and pauses playback; a running video is marked for resuming.
    private void pauseVideo() {
        if (videoView != null) {
            VideoPlayState state = videoView.getNativeVideoController().getPlayState();
            // Both branches store the current position and pause; only the playing branch sets
            // isResumeVideoPending. A completed or stateless player is not touched.
            if (state != null && state.isPlaying()) {
                isResumeVideoPending = true; 
                ((NativeVideoController) videoView.getNativeVideoController()).setResumePosition(videoView.getNativeVideoController().getCurrentPosition());
                videoView.getNativeVideoController().pause(false);
            } else if (state != null && !state.isCompleted()) {
                ((NativeVideoController) videoView.getNativeVideoController()).setResumePosition(videoView.getNativeVideoController().getCurrentPosition());
                videoView.getNativeVideoController().pause(false);
            }
        }
    }

    /**
     * Listens for a single decoded action; a registration failure is swallowed so onCreate can
     * continue.
     */
    protected void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorStringDecoder.decode("", ""));
        try {
            context.registerReceiver(downloadReceiver, filter);
        } catch (final Exception ex) {
        }
    }

    /**
     * Swallows the exception thrown when the receiver was never registered, so onDestroy runs to
     * the end.
     */
    protected void unregisterDownloadReceiver() {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (final Exception ex) {
        }
    }
    
    /**
     * While in fullscreen, Back only leaves fullscreen and consumes the press; the next Back
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isFullscreen && videoView != null && videoView.getNativeVideoController() != null) {
            ((VideoPlaybackController) videoView.getNativeVideoController()).exitFullscreen(null, null);
            isFullscreen = false;
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Reapplies the download bar's label and listeners after the configuration change.
        super.onConfigurationChanged(newConfig); bindDownloadButton();
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows over the lock screen and turns the screen on only when SdkConfig enables resume.
        if (SdkConfig.getInstance().isResumeEnabled()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        try {
            // Failures to add hardware acceleration or to initialise AppContextHolder are ignored
            // so the page still opens.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Throwable t) {
        }
        try {
            AppContextHolder.init(this);
        } catch (Throwable e) {
        }
        deviceType = NetworkUtils.getNetworkType(getApplicationContext());
        // The content view must be set before initViews looks up its children.
        setContentView(ResourceUtils.getStyleId(this,XorStringDecoder.decode("", "")));
        context = this; final Intent intent = getIntent();
        displayMode = intent.getIntExtra(XorStringDecoder.decode("", ""), 1);
        appName = intent.getStringExtra(XorStringDecoder.decode("", ""));
        appPackage = intent.getStringExtra(XorStringDecoder.decode("", ""));
        adId = intent.getIntExtra(XorStringDecoder.decode("", ""), -1);
        targetUrl = intent.getStringExtra(XorStringDecoder.decode("", ""));
        String title = intent.getStringExtra(XorStringDecoder.decode("", ""));
        sourceTag = intent.getStringExtra(XorStringDecoder.decode("", ""));
        autoPlay = intent.getBooleanExtra(XorStringDecoder.decode("", ""), true);
        // A saved position is taken only when it is above 0.
        if (savedInstanceState != null && savedInstanceState.getLong(XorStringDecoder.decode("", "")) > 0L) {
            playPosition = savedInstanceState.getLong(XorStringDecoder.decode("", ""), 0L);
        }
        String videoJson = intent.getStringExtra(XorStringDecoder.decode("", ""));
        // When SdkInitState is enabled the model is parsed from Intent JSON, and parse errors
        // leave it null; otherwise it is taken from the AdManager singleton.
        if (SdkInitState.isEnabled()) {
            final String modelJson = intent.getStringExtra(XorStringDecoder.decode("", ""));
            if (modelJson != null) {
                try {
                    adModel = JsonModelParser.parseItem(new JSONObject(modelJson));
                } catch (Exception e) {}
            }
            if(adModel != null) videoMode = adModel.getImageMode();
        } else {
            adModel = AdManager.getInstance().getAdModel();
            if (adModel != null) videoMode = adModel.getImageMode();
            // Resetting the singleton consumes the model, so a second activity cannot pick up the
            // same one.
            AdManager.getInstance().reset();
        }
        if (videoJson != null) {
            try {
                videoConfig = VideoConfig.fromJson(new JSONObject(videoJson));
            } catch (Exception e) {}
            // VideoConfig overrides the position read from the Bundle above and sets the finished
            // flag.
            if (videoConfig != null) {playPosition = videoConfig.position; isVideoPausedByUser = videoConfig.isComplete;}
        }
        // Bundle values are applied last: the model only fills a null model, a position above 0
        // wins over VideoConfig, and the finished flag can only be turned on. Example: VideoConfig
        // position 3000 with a saved 12000 yields 12000.
        if (savedInstanceState != null) {
            String modelJson = savedInstanceState.getString(XorStringDecoder.decode("", ""));
            if (adModel == null) {
                try {
                    adModel = JsonModelParser.parseItem(new JSONObject(modelJson));
                } catch (Throwable th) {}
            }
            long pos = savedInstanceState.getLong(XorStringDecoder.decode("", ""));
            boolean muted = savedInstanceState.getBoolean(XorStringDecoder.decode("", ""));
            if (pos > 0L) playPosition = pos;
            if (muted) isVideoPausedByUser = muted;
        }
        adEventTracker = new AdEventTracker(adModel, sourceTag);
        // aQuery must exist before initViews (bindAppInfo uses it), and initViews must run before
        // the downloader and WebBridge setup, which need ctaView and webView.
        aQuery = new AQuery(context); initViews(); initDownloadHandler();
        // JELLY_BEAN is API 16; the flag is passed to WebViewConfigurator as the
        // hardware-acceleration setting.
        initImpressionTracker(); final boolean canUseHardwareAccel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        WebViewConfigurator.create(context).setHardwareAccelerated(canUseHardwareAccel).setZoomEnabled(false).configure(webView);
        webAdController = new WebPageMonitor(this, adModel, webView).setEnabled(true);
        webView.setWebViewClient(new AdWebViewClient(this, context, impressionTracker, appName, webAdController));
        webView.getSettings().setUserAgentString(WebViewUtils.buildUserAgent(webView, displayMode));
        // From API 21 mixed content uses compatibility mode, so http resources on https pages may
        // load.
        if (Build.VERSION.SDK_INT >= 21) webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (URLUtil.isNetworkUrl(targetUrl)) webView.loadUrl(targetUrl);
        webView.setWebChromeClient(new AdWebChromeClient(this, impressionTracker, webAdController));
        webView.setDownloadListener(new DownloadListenerImpl(this));
        // Falls back to a resource string when the Intent has no title.
        if (titleView != null) titleView.setText(TextUtils.isEmpty(title) ? ResourceUtils.getString(this,XorStringDecoder.decode("", "")) : title);
        registerDownloadReceiver();
        // The video starts only after every view and listener is wired; the download bar is bound
        // last.
        initVideo();
        bindDownloadButton();
    }

    /**
     * Detaches the decor views before the WebView is destroyed, then destroys the downloaders, the
     * WebBridge, the player and the web monitor; webView and adModel are nulled so later callbacks
     * see them gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy(); unregisterDownloadReceiver();
        try {
            if (getWindow() != null) {
                final ViewGroup vGroup = (ViewGroup) getWindow().getDecorView();
                if (vGroup != null) {
                    vGroup.removeAllViews();
                }
            }
        } catch (final Throwable t) {}
        WebViewUtil.onActivityFinishing(context, webView);
        WebViewUtil.destroyWebView(webView); webView = null;
        if (downloadHandler != null) downloadHandler.onDestroy();
        if (downloadHandlers != null) {
            final Set<Map.Entry<String, AppDownloader>> entries = downloadHandlers.entrySet();
            for (final Map.Entry<String, AppDownloader> entry : entries)
                if(entry.getValue() != null) entry.getValue().onDestroy();
            // Clearing the map drops the downloaders once each has been destroyed.
            downloadHandlers.clear();
        }
        if(impressionTracker != null) impressionTracker.onDestroy();
        if (videoView != null && videoView.getNativeVideoController() != null) videoView.getNativeVideoController().release();
        videoView = null; adModel = null;
        if (webAdController != null) webAdController.release();
    }
    
    /**
     * Forwards the pause to the WebBridge, the video and every downloader. A finished or completed
     * video is marked finished and three TRUE flags are written to PrefsClient; otherwise the
     * player's statistics are reported, so the two branches never both run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (impressionTracker != null) {
            impressionTracker.onPause();
        }
        pauseVideo();
        if (downloadHandler != null) downloadHandler.onPause();
        if (downloadHandlers != null) {
            final Set<Map.Entry<String, AppDownloader>> entries = downloadHandlers.entrySet();
            for (final Map.Entry<String, AppDownloader> entry : entries)
                if(entry.getValue() != null) entry.getValue().onPause();
        }
        if (isVideoPausedByUser || (videoView != null && videoView.getNativeVideoController() != null && videoView.getNativeVideoController().isCompleted())) {
            isVideoPausedByUser = true; PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Boolean.TRUE);
            PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Boolean.TRUE);
            PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), Boolean.TRUE);
        }
        if (!isVideoPausedByUser && videoView != null && videoView.getNativeVideoController() != null) reportVideoStats(videoView.getNativeVideoController());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before resumeVideo so restarts after the first pass false to startPlay.
        isFirstLoad = false;
        if (impressionTracker != null) {
            impressionTracker.onResume();
        }
        resumeVideo();
        if (downloadHandler != null) downloadHandler.onResume();
        if (downloadHandlers != null) {
            final Set<Map.Entry<String, AppDownloader>> entries = downloadHandlers.entrySet();
            for (final Map.Entry<String, AppDownloader> entry : entries) {
                if(entry.getValue() != null) entry.getValue().onResume();
            }
        }
        // Marks a new start on the web monitor at every resume, pairing with reportSummary in
        // onStop.
        if(webAdController != null) webAdController.markStart();
    }
    
    /**
     * Saves the model as JSON, playPosition and the finished flag, plus the player's play time
     * under a further key (playPosition when there is no player); onCreate uses that value when it
     * is above 0.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        outState.putString(XorStringDecoder.decode("", ""), adModel != null ? adModel.toJson().toString() : null);
        outState.putLong(XorStringDecoder.decode("", ""), this.playPosition == null ? 0L : this.playPosition);
        outState.putBoolean(XorStringDecoder.decode("", ""), this.isVideoPausedByUser);
        long pos = this.playPosition == null ? 0L : this.playPosition;
        if (videoView != null && videoView.getNativeVideoController() != null) pos = videoView.getNativeVideoController().getPlayTime();
        outState.putLong(XorStringDecoder.decode("", ""), pos);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Sends the web monitor's summary each time the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (webAdController != null) webAdController.reportSummary();
    }
    
}
