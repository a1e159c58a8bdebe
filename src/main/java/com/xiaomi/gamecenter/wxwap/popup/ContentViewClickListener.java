package com.xiaomi.gamecenter.wxwap.popup;

import android.view.View;

/** Takes clicks on the content so they do not reach the dismiss view behind it. */
class ContentViewClickListener implements View.OnClickListener {
    final BasePopup popup;

    ContentViewClickListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
    }
}
