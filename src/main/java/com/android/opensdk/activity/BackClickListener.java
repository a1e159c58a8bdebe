package com.android.opensdk.activity;

import android.view.View;

// Back button of WebAdActivity: goes back in the page history, else closes the screen
class BackClickListener implements View.OnClickListener {
    final WebAdActivity activity;

    BackClickListener(WebAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView == null) {
            return;
        }
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
