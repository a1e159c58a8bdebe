/*
 * Wraps a loaded ad model and its image as a splash ad. The image view is built lazily on the
 * first getSplashView call, and setDrawable may come before or after that call, since both paths
 * put the current drawable into the view.
 */
package com.bd.sdk.opensdk.core.splash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bd.sdk.opensdk.TTSplashAd;
import com.bd.sdk.opensdk.core.model.AdModel;

/**
 * A loaded splash ad: its image in a full-screen view.
 */
public class SplashAd implements TTSplashAd {

    private final Context context;
    private final AdModel model;
    private Drawable drawable;
    private ImageView view;

    public SplashAd(Context context, AdModel model) {
        this.context = context;
        this.model = model;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public AdModel getModel() {
        return model;
    }

    @Override
    public View getSplashView() {
        // Created once and reused, so repeated calls return the same view. CENTER_CROP fills the
        // screen by cropping the image edges instead of leaving bars.
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public int getInteractionType() {
        // A null model reports interaction type 0.
        return model == null ? 0 : model.getInteractionType();
    }
}
