package com.miui.zeus.mimo.sdk.carousel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/* at the end of the switch animation the new view becomes the current one, the old one is removed and the
 * pending ad becomes the active one */
final class SwitchAnimatorListener extends AnimatorListenerAdapter {
    final RotatingAdView owner;
    final View newView;

    SwitchAnimatorListener(RotatingAdView view, View newView) {
        owner = view;
        this.newView = newView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View oldView = owner.mCurrentView;
        owner.mCurrentView = newView;
        if (oldView != null && oldView != newView) {
            owner.removeChildView(oldView);
        }
        owner.promotePendingAd();
    }
}
