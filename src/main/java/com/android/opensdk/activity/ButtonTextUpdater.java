package com.android.opensdk.activity;

import android.widget.Button;

// Sets the download button's text on the UI thread (landing page and web ad)
class ButtonTextUpdater implements Runnable {
    final Button button;
    final String text;

    ButtonTextUpdater(LandingPageActivity activity, String text) {
        this.button = activity.actionButton;
        this.text = text;
    }

    ButtonTextUpdater(WebAdActivity activity, String text) {
        this.button = activity.actionButton;
        this.text = text;
    }

    @Override
    public void run() {
        if (button != null) {
            button.setText(text);
        }
    }
}
