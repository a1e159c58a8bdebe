/*
 * Back-style handler for the landing page: it steps back through the web view's history. Once no
 * history is left, it reports a timed event with the current position and video progress and
 * closes the activity.
 */
package com.android.opensdk.activity;

import android.view.View;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;
import com.bd.sdk.opensdk.event.EventReporter;

class ImageClickListener implements View.OnClickListener {
    final LandingPageActivity activity;

    ImageClickListener(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until the web view exists.
        if (activity.webView == null)
            return;
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            EventReporter.reportTimed(activity, activity.adModel, StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), activity
                            .getCurrentPosition(), activity.getVideoProgress());
            activity.finish();
        }
    }
}
