package com.xiaomi.gamecenter.wxwap.popup;

import android.widget.PopupWindow;

/** Tells the popup's dismiss listener when its window closes. */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BasePopup popup;

    PopupDismissListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (popup.dismissListener != null) {
            popup.dismissListener.onDismiss();
        }
    }
}
