/*
 * Extends the shared view client so that the host screen's progress bar is shown when a page
 * starts and hidden when it finishes. It uses AdWebChromeClient's bar lookup. Together with that
 * client hiding the bar at 100, the bar ends hidden on either signal.
 */
package com.android.opensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bd.sdk.opensdk.core.WebBridge;
import com.bd.sdk.opensdk.event.WebPageMonitor;

// WebViewClient of the landing page and the web ad: the shared client, plus the screen's progress bar
class AdWebViewClient extends WebViewClientImpl {
    final Activity activity;

    AdWebViewClient(Activity activity, Context context, WebBridge bridge, String pageKey, WebPageMonitor monitor) {
        super(context, bridge, pageKey, monitor);
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base tracking runs before the bar changes; a null bar, as on other activities, only
        // skips the bar step.
        super.onPageStarted(view, url, favicon);
        ProgressBar bar = AdWebChromeClient.progressBarOf(activity);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The bar is hidden here even if progress never reported 100.
        super.onPageFinished(view, url);
        ProgressBar bar = AdWebChromeClient.progressBarOf(activity);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
