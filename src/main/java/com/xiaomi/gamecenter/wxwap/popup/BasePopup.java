package com.xiaomi.gamecenter.wxwap.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

public abstract class BasePopup implements Popup {

    protected Activity activity;
    protected PopupWindow popupWindow;
    protected View rootView;
    protected View contentView;
    protected View dismissView;
    protected Animation showAnimation;
    protected Animation dismissAnimation;
    protected Animator showAnimator;
    protected Animator dismissAnimator;
    DismissListener dismissListener;
    private static final String logTag = XorStringDecoder.decode("", "");
    private boolean adjustResize = false;

    public BasePopup(Activity activity) {
        initPopup(activity, -1, -1);
    }

    public BasePopup(Activity activity, int width, int height) {
        initPopup(activity, width, height);
    }

    public View inflateView(int layoutId) {
        if (layoutId != 0) {
            return LayoutInflater.from(activity).inflate(layoutId, null);
        }
        return null;
    }

    public void setAdjustResize(boolean adjustResize) {
        this.adjustResize = adjustResize;
        applySoftInputMode(adjustResize);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public View getExtraView() {
        return null;
    }

    public void applySoftInputMode(boolean adjust) {
        if (adjust) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    public void setBackgroundEnabled(boolean enabled) {
        if (enabled) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        } else {
            popupWindow.setBackgroundDrawable(null);
        }
    }

    public void showAtAnchorId(int anchorViewResId) {
        try {
            showPopup(anchorViewResId, null);
        } catch (Exception e) {
            XorStringDecoder.decode("", "");
            e.printStackTrace();
        }
    }

    public void showAtView(View anchorView) {
        try {
            showPopup(0, anchorView);
        } catch (Exception e) {
            XorStringDecoder.decode("", "");
            e.printStackTrace();
        }
    }

    public void dismissImmediately() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            XorStringDecoder.decode("", "");
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        if (this.dismissListener != null) {
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    private void showPopup(int anchorViewResId, View anchorView) {
        if (anchorViewResId == 0 && anchorView != null) {
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
        if (anchorViewResId != 0 && anchorView == null) {
            popupWindow.showAtLocation((View) activity.findViewById(anchorViewResId), Gravity.CENTER, 0, 0);
        }
        if (anchorViewResId == 0 && anchorView == null) {
            popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        }

        if (showAnimation != null && contentView != null) {
            contentView.clearAnimation();
            contentView.startAnimation(showAnimation);
        }
        if (showAnimation == null && showAnimator != null && contentView != null) {
            showAnimator.start();
        }
    }

    private void initPopup(Activity activity, int width, int height) {
        this.activity = activity;
        rootView = createRootView();
        rootView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(rootView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(0);
        contentView = getContainer();

        dismissView = createDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new DismissViewClickListener(this));
            if (contentView != null) {
                contentView.setOnClickListener(new ContentViewClickListener(this));
            }
        }

        showAnimation = createShowAnimation();
        showAnimator = createShowAnimator();
        dismissAnimation = createDismissAnimation();
        dismissAnimator = createDismissAnimator();
    }

    public Animation createDismissAnimation() {
        return null;
    }

    public Animator createDismissAnimator() {
        return null;
    }

    abstract protected Animation createShowAnimation();

    protected Animation createDefaultShowAnimation() {
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    protected Animation createFadeInAnimation() {
        Animation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

    public Animator createShowAnimator() {
        return null;
    }

    protected AnimatorSet createShowAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        if (contentView != null) {
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(contentView, XorStringDecoder.decode("", ""), 250f, 0).setDuration(400);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, XorStringDecoder.decode("", ""), (float) 0.4, 1).setDuration(375);
            animatorSet.playTogether(translateAnimator, alphaAnimator);
        }
        return animatorSet;
    }

    protected Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue,
                                             int pivotYType, float pivotYValue) {
        Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    protected Animation createTranslateAnimation(int fromY, int toY, int duration) {
        Animation translateAnim = new TranslateAnimation(0.0f, 0.0f, fromY, toY);
        translateAnim.setDuration(duration);
        translateAnim.setFillEnabled(true);
        translateAnim.setFillAfter(true);
        return translateAnim;
    }

    abstract protected View createDismissView();

    private Animation.AnimationListener dismissAnimationListener = new DismissAnimationListener(this);

    private Animator.AnimatorListener dismissAnimatorListener = new DismissAnimatorListener(this);

    public void dismiss() {
        try {
            if (dismissAnimation != null) {
                dismissAnimation.setAnimationListener(dismissAnimationListener);
                contentView.clearAnimation();
                contentView.startAnimation(dismissAnimation);
            } else if (dismissAnimator != null) {
                dismissAnimator.removeListener(dismissAnimatorListener);
                dismissAnimator.addListener(dismissAnimatorListener);
                dismissAnimator.start();
            } else {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            XorStringDecoder.decode("", "");
        }
    }
}
