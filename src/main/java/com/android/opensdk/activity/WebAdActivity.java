/*
 * Shows an ad landing page in a WebView and, for ads with interaction type 4, a download button
 * bar. onCreate reads launch parameters from the Intent and gets the ad model either by parsing
 * JSON from the Intent (SdkInitState enabled) or from AdManager, which is then reset. It then
 * wires the WebPageMonitor, WebBridge tracker and WebView clients before loading the URL. Download
 * state returns through DownloadStatusListener into updateButtonText. Lifecycle methods pause,
 * resume and destroy the tracker, the main downloader and every downloader in downloadHandlers,
 * and the monitor marks a start on each resume and reports a summary on each stop.
 */
package com.android.opensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.TTAppDownloadListener;
import com.bd.sdk.opensdk.core.AdManager;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.JsonModelParser;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.WebBridge;
import com.bd.sdk.opensdk.core.WebViewConfigurator;
import com.bd.sdk.opensdk.core.WebViewUtil;
import com.bd.sdk.opensdk.core.click.ClickHandler;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.DownloadFactory;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.WebPageMonitor;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.bd.sdk.opensdk.util.WebViewUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web Ad Activity - displays ad landing pages in a WebView,
 * with an optional download button and download listeners.
 */
public class WebAdActivity extends Activity {
    private static final String logTag = "";

    // Views
    SSWebView webView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Stays null until setupDownloadButton finds it; updateButtonText does nothing while it is
     * null.
     */
    Button actionButton;
    ProgressBar progressBar;
    private ViewStub stubButtonBar;
    private ViewStub stubPortrait;
    private ViewStub stubLandscape;

    // State
    private Context appContext;
    private int userAgentType;
    private String adKey;
    private String adExtra;
    private int adType;
    private String appName;
    private WebBridge adTracker;
    WebPageMonitor adController;
    AdModel adInfo;
    /**
     * Holds the button label rather than a URL: getButtonText overwrites it whenever the ad has
     * non-empty button text, so it keeps the last such value.
     */
    private String landingUrl = XorStringDecoder.decode("", "");

    // Download
    private AppDownloader downloadHandler;
    /**
     * Extra downloaders keyed by string; every lifecycle method walks it with null checks, and
     * onDestroy clears it after destroying each entry.
     */
    final Map<String, AppDownloader> downloadHandlers =
            Collections.synchronizedMap(new HashMap<String, AppDownloader>());
    /**
     * One listener instance, created with the activity, is given to the downloader built in
     * setupDownloadButton.
     */
    private TTAppDownloadListener downloadListener = new DownloadStatusListener(this);

    /** Shows and wires the download button for download ads. */
    private void setupDownloadButton() {
        // Only interaction type 4 gets a download bar; any other type, or a null model, leaves the
        // stub hidden.
        if (adInfo == null || adInfo.getInteractionType() != 4) {
            return; // Not a download ad
        }
        // Making the stub visible inflates its layout, so the button lookup below must come after
        // this step.
        stubButtonBar.setVisibility(View.VISIBLE);
        actionButton = findViewById(ResourceUtils.getLayoutId(this,
                XorStringDecoder.decode("", "")));
        if (actionButton == null) {
            return;
        }

        // Set initial button text
        updateButtonText(getButtonText());

        // The downloader is built once per activity; later calls, such as from
        // onConfigurationChanged, reuse it and only rebind the activity.
        if (downloadHandler == null) {
            // The key prefers appName and falls back to a key derived from adType when appName is
            // null or empty.
            String key = TextUtils.isEmpty(appName) ? AppUtils.getTypeKey(adType) : appName;
            downloadHandler = DownloadFactory.createActivityDownloader(this, adInfo, key);
            downloadHandler.setDownloadListener(downloadListener);
        }
        downloadHandler.setActivity(this);

        // A new ClickHandler replaces the button's listeners on each call and serves both clicks
        // and touches with the shared downloader.
        ClickHandler clickHandler = new ClickHandler(this, adInfo, appName, adType);
        clickHandler.setFlag(false);
        actionButton.setOnClickListener(clickHandler);
        actionButton.setOnTouchListener(clickHandler);
        clickHandler.setDownloader(downloadHandler);
    }

    /** Update action button text. */
    final void updateButtonText(String text) {
        // Null or empty text is dropped so a blank label never clears the button; posting to the
        // button runs the update on the UI thread.
        if (TextUtils.isEmpty(text)) return;
        if (actionButton != null) {
            actionButton.post(new ButtonTextUpdater(this, text));
        }
    }

    /** Returns the action button landing text. */
    final String getButtonText() {
        // With no ad model or empty ad text, the previous landingUrl value is returned unchanged.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getButtonText())) {
            landingUrl = adInfo.getButtonText();
        }
        return landingUrl;
    }

    /** Initialize all view references for the activity layout. */
    private void initViews() {
        webView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        stubButtonBar = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        stubPortrait = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        stubLandscape = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        // Policy 0 shows the portrait stub and 1 the landscape stub; any other value leaves both
        // hidden.
        switch (SdkConfig.getInstance().getNetworkPolicy()) {
            case 0:
                stubPortrait.setVisibility(View.VISIBLE);
                break;
            case 1:
                stubLandscape.setVisibility(View.VISIBLE);
                break;
        }
        backButton = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
        closeButton = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        if (closeButton != null) {
            closeButton.setOnClickListener(new WebAdCloseClickListener(this));
        }
        titleView = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        progressBar = findViewById(ResourceUtils.getLayoutId(this, XorStringDecoder.decode("", "")));
        // setSafeBrowsingEnabled exists from API 26, hence the version check; the null check
        // covers a layout without the WebView.
        if (Build.VERSION.SDK_INT >= 26 && webView != null) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
    }

    /** Initialize the ad tracker WebBridge with ad metadata and WebView. */
    private void initAdTracker() {
        // Reads adInfo for the user id, so onCreate calls it only after the ad model is obtained.
        adTracker = new WebBridge(this);
        adTracker.setWebView(webView).setAppId(adKey).setAppVersion(adExtra)
                .setFlags(adType).setUserId(AppUtils.getSourceId(adInfo));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-running setup after a configuration change re-finds the button and reattaches
        // listeners while keeping the existing downloader.
        setupDownloadButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When resume is enabled, the window can show over the lock screen and turn the screen on.
        if (SdkConfig.getInstance().isResumeEnabled()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // Any failure in AppContextHolder.init is swallowed so the page still opens.
        try { AppContextHolder.init(this); } catch (Throwable t) { /* ignore */ }
        setContentView(ResourceUtils.getStyleId(this, XorStringDecoder.decode("", "")));
        initViews();
        // appContext is the activity itself and must be set before the configurator and the
        // WebViewClient receive it.
        appContext = this;
        WebViewConfigurator.create(appContext).setHardwareAccelerated(false).setZoomEnabled(false).configure(webView);

        Intent intent = getIntent();
        // Missing extras default to user agent type 1 and ad type -1.
        userAgentType = intent.getIntExtra(XorStringDecoder.decode("", ""), 1);
        adKey = intent.getStringExtra(XorStringDecoder.decode("", ""));
        adExtra = intent.getStringExtra(XorStringDecoder.decode("", ""));
        adType = intent.getIntExtra(XorStringDecoder.decode("", ""), -1);
        String url = intent.getStringExtra(XorStringDecoder.decode("", ""));
        String title = intent.getStringExtra(XorStringDecoder.decode("", ""));
        intent.getStringExtra(XorStringDecoder.decode("", ""));
        appName = intent.getStringExtra(XorStringDecoder.decode("", ""));

        // Get ad model
        if (SdkInitState.isEnabled()) {
            String adJson = intent.getStringExtra(XorStringDecoder.decode("", ""));
            if (adJson != null) {
                try {
                    adInfo = JsonModelParser.parseItem(new JSONObject(adJson));
                } catch (Exception e) {
                    SdkLogger.logFailure(logTag, XorStringDecoder.decode("", ""), e);
                }
            }
        } else {
            // The model is taken from the AdManager singleton, which is then reset so the same
            // model is not handed out again.
            adInfo = AdManager.getInstance().getAdModel();
            AdManager.getInstance().reset();
        }

        // The monitor, tracker and WebViewClient are all set up before loadUrl, so the first load
        // goes through them.
        adController = new WebPageMonitor(this, adInfo, webView).setEnabled(true);
        initAdTracker();
        webView.setWebViewClient(new AdWebViewClient(this, appContext, adTracker, adKey, adController));
        webView.getSettings().setUserAgentString(WebViewUtils.buildUserAgent(webView, userAgentType));
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
        webView.setWebChromeClient(new AdWebChromeClient(this, adTracker, adController));
        webView.setDownloadListener(new DownloadListenerImpl(this));

        if (titleView != null) {
            // A string resource is shown when the title extra is null or empty.
            String displayTitle = TextUtils.isEmpty(title)
                    ? ResourceUtils.getString(this, XorStringDecoder.decode("", "")) : title;
            titleView.setText(displayTitle);
        }

        // Runs last so adInfo, appName and the views are already in place.
        setupDownloadButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clearing the decor view is wrapped in a catch so teardown still reaches the WebView,
            // tracker and downloaders if it throws.
            if (getWindow() != null) {
                ViewGroup window = (ViewGroup) getWindow().getDecorView();
                if (window != null) {
                    window.removeAllViews();
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        WebViewUtil.onActivityFinishing(appContext, webView);
        WebViewUtil.destroyWebView(webView);
        // Dropped after destruction so this activity keeps no reference to the destroyed WebView.
        webView = null;
        if (adTracker != null) {
            adTracker.onDestroy();
        }
        if (downloadHandler != null) {
            downloadHandler.onDestroy();
        }
        if (downloadHandlers != null) {
            for (Map.Entry<String, AppDownloader> entry : downloadHandlers.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onDestroy();
                }
            }
            // Cleared only after every entry's onDestroy has run.
            downloadHandlers.clear();
        }
        if (adController != null) {
            adController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is recorded on AdManager before the tracker and downloaders pause.
        AdManager.getInstance().setPaused(true);
        if (adTracker != null) {
            adTracker.onPause();
        }
        if (downloadHandler != null) {
            downloadHandler.onPause();
        }
        if (downloadHandlers != null) {
            for (Map.Entry<String, AppDownloader> entry : downloadHandlers.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onPause();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adTracker != null) {
            adTracker.onResume();
        }
        if (downloadHandler != null) {
            downloadHandler.onResume();
        }
        if (downloadHandlers != null) {
            for (Map.Entry<String, AppDownloader> entry : downloadHandlers.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onResume();
                }
            }
        }
        // markStart here and reportSummary in onStop give the monitor one start/summary pair for
        // each visible period.
        if (adController != null) {
            adController.markStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adController != null) {
            adController.reportSummary();
        }
    }
}
