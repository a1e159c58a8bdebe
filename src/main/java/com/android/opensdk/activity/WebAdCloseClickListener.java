/*
 * Closing the web ad only finishes WebAdActivity; no listener is told and nothing is reported.
 */
package com.android.opensdk.activity;

import android.view.View;

// Close button of WebAdActivity
class WebAdCloseClickListener implements View.OnClickListener {
    final WebAdActivity activity;

    WebAdCloseClickListener(WebAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
