/*
 * Extends the shared chrome client, so that page-load progress also drives the host screen's
 * progress bar. Only LandingPageActivity and WebAdActivity expose a bar; any other activity gets
 * null, and only the base handling runs.
 */
package com.android.opensdk.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bd.sdk.opensdk.core.WebBridge;
import com.bd.sdk.opensdk.event.WebPageMonitor;

// WebChromeClient of the landing page and the web ad: the shared client, plus the screen's progress bar
class AdWebChromeClient extends WebChromeClientImpl {
    final Activity activity;

    AdWebChromeClient(Activity activity, WebBridge bridge, WebPageMonitor monitor) {
        super(bridge, monitor);
        this.activity = activity;
    }

    static ProgressBar progressBarOf(Activity activity) {
        if (activity instanceof LandingPageActivity) {
            return ((LandingPageActivity) activity).progressBar;
        }
        if (activity instanceof WebAdActivity) {
            return ((WebAdActivity) activity).progressBar;
        }
        return null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The base client runs first, so the bridge and the monitor see every progress change even
        // when no bar is updated.
        super.onProgressChanged(view, newProgress);
        ProgressBar bar = progressBarOf(activity);
        // Skipped while the screen is finishing, so that a late callback does not touch the views
        // of a closing screen.
        if (bar == null || activity.isFinishing()) {
            return;
        }
        // A value of 100 hides the bar; a value such as 40 shows it and sets it to 40.
        if (newProgress >= 100) {
            bar.setVisibility(View.GONE);
        } else {
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(newProgress);
        }
    }
}
