/*
 * Dismisses the popup's window when a view animation ends, so the window stays on screen while the
 * exit animation plays.
 */
package com.xiaomi.gamecenter.wxwap.popup;

import android.view.animation.Animation;

/** Closes the window once the dismiss animation has run. */
class DismissAnimationListener implements Animation.AnimationListener {
    final BasePopup popup;

    DismissAnimationListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.popupWindow.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
