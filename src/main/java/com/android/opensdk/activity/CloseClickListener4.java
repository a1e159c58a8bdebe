package com.android.opensdk.activity;

import android.view.View;

// Close button of WebAdActivity
class CloseClickListener4 implements View.OnClickListener {
    final WebAdActivity activity;

    CloseClickListener4(WebAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
