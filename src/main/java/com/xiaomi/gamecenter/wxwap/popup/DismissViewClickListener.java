package com.xiaomi.gamecenter.wxwap.popup;

import android.view.View;

/** A click on the dismiss view closes the popup. */
class DismissViewClickListener implements View.OnClickListener {
    final BasePopup popup;

    DismissViewClickListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
