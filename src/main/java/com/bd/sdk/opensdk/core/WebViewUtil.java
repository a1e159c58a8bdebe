/*
 * Holds static WebView helpers and flags. At class load it fixes whether hardware acceleration
 * counts as supported or enabled and fills two string sets. onActivityFinishing loads a decoded
 * URL into a WebView when its Activity is finishing and can overlay a snapshot of the last frame.
 * destroyWebView detaches and destroys a WebView in the order the platform expects.
 */
package com.bd.sdk.opensdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.SystemInfo;

import java.util.HashSet;

public class WebViewUtil {
    /**
     * Requires API 16 or later and a positive SystemInfo.isSpecialClassPresent check.
     */
    private static final boolean hardwareAccelerationSupported =
            Build.VERSION.SDK_INT >= 16 && SystemInfo.isSpecialClassPresent();
    /**
     * This field is declared after hardwareAccelerationSupported, so computeAcceleration reads an
     * initialized value. If the order were reversed, it would read the default false.
     */
    private static final boolean hardwareAccelerationEnabled = computeAcceleration();

    /**
     * The three int fields start at -1.
     */
    private static int layerTypeCache = -1;
    private static int layerTypeSaved = -1;

    private static int snapshotLevel = -1;

    private static Handler mainHandler = null;

    private static final HashSet<String> primarySet;
    private static final HashSet<String> secondarySet;

    /**
     * Each set is filled through six add calls with decoded strings.
     */
    static
    {
        primarySet = new HashSet<>();
        primarySet.add(XorStringDecoder.decode("", ""));
        primarySet.add(XorStringDecoder.decode("", ""));
        primarySet.add(XorStringDecoder.decode("", ""));
        primarySet.add(XorStringDecoder.decode("", ""));
        primarySet.add(XorStringDecoder.decode("", ""));
        primarySet.add(XorStringDecoder.decode("", ""));

        secondarySet = new HashSet<>();
        secondarySet.add(XorStringDecoder.decode("", ""));
        secondarySet.add(XorStringDecoder.decode("", ""));
        secondarySet.add(XorStringDecoder.decode("", ""));
        secondarySet.add(XorStringDecoder.decode("", ""));
        secondarySet.add(XorStringDecoder.decode("", ""));
        secondarySet.add(XorStringDecoder.decode("", ""));

    }

    /**
     * Does nothing unless the context is an Activity that is finishing.
     */
    public static void onActivityFinishing(Context context, WebView wv) {
        if (context == null || wv == null || !(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            try {
                wv.loadUrl(XorStringDecoder.decode("", ""));
                // A snapshot is taken only when snapshotLevel is positive.
                if (snapshotLevel > 0) {
                    View rootView = wv.getRootView();
                    if (rootView instanceof ViewGroup) {
                        View viewToDraw = ((ViewGroup) rootView).getChildAt(0);
                        viewToDraw.setDrawingCacheEnabled(true);
                        Bitmap drawingCache = viewToDraw.getDrawingCache();
                        // The drawing cache is copied before it is disabled, because disabling it
                        // discards the cached bitmap. A null cache throws here, and the catch
                        // below swallows it.
                        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
                        viewToDraw.setDrawingCacheEnabled(false);
                        ImageView iv = new ImageView((Activity) context);
                        iv.setImageBitmap(bitmap);
                        // The full-size ImageView is added on top of the root view, so the
                        // captured frame stays visible while the Activity closes.
                        iv.setVisibility(View.VISIBLE);
                        ((ViewGroup) rootView).addView(iv, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void destroyWebView(WebView wv) {
        if (wv == null) {
            return;
        }
        // Clearing the clients first stops callbacks into them during teardown.
        wv.setWebChromeClient(null);
        wv.setWebViewClient(null);
        ViewParent parent = wv.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(wv);
        }
        // The WebView is removed from its parent before destroy is called, because the platform
        // expects a WebView to be detached from the view hierarchy when it is destroyed.
        wv.removeAllViews();
        try {
            wv.destroy();
        } catch (Throwable th) {
        }
    }

    /**
     * Acceleration counts as enabled when it is supported, and also on API 16 when Build.MODEL
     * equals one decoded string.
     */
    private static boolean computeAcceleration() {
        return hardwareAccelerationSupported
                || (Build.VERSION.SDK_INT == 16 && XorStringDecoder.decode("", "").equals(Build.MODEL));
    }
}
