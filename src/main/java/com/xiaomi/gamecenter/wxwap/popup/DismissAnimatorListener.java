package com.xiaomi.gamecenter.wxwap.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Closes the window once the dismiss animator has run. */
class DismissAnimatorListener extends AnimatorListenerAdapter {
    final BasePopup popup;

    DismissAnimatorListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        popup.popupWindow.dismiss();
    }
}
