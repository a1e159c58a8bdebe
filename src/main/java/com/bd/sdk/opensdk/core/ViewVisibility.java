/*
 * Decides whether an ad view counts as exposed by running four checks in a fixed order: screen on,
 * view shown, view large enough, and enough area visible. The first failure returns its error
 * code, and isViewExposed reduces the result to a boolean, turning any exception into false.
 */
package com.bd.sdk.opensdk.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.util.ViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewVisibility {

    /**
     * Looks up a PowerManager method by a decoded name and calls it through reflection. A missing
     * PowerManager gives false. A missing method throws NoSuchMethodException, which isViewExposed
     * turns into false.
     */
    private static boolean isScreenOn(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PowerManager pm = (PowerManager) context.getSystemService(XorStringDecoder.decode("", ""));
        Method m = null;
        if (pm != null) {
            m = pm.getClass().getMethod(XorStringDecoder.decode("", ""));
        }
        Object isScreenON = false;
        if (m != null) {
            isScreenON = m.invoke(pm);
        }
        return (Boolean) isScreenON;
    }

    private static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    /**
     * Compares the visible share of the view's area against a percentage. For example, a 200x100
     * view showing a 200x60 rect at a minimum of 50 gives 100*12000 = 1,200,000 >= 50*20000 =
     * 1,000,000, so the view passes. The long casts keep these products from overflowing int.
     */
    private static boolean isAreaVisible(View view, int minPercentageViewed) {
        if (view == null || view.getVisibility() != View.VISIBLE
                || view.getParent() == null || !view.hasWindowFocus()) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }

        long visibleViewArea = (long) rect.height() * rect.width();
        long totalViewArea = (long) view.getHeight() * view.getWidth();

        // A zero-sized view would otherwise pass any threshold, so it is rejected.
        if (totalViewArea <= 0) {
            return false;
        } else if (100 * visibleViewArea >= minPercentageViewed * totalViewArea) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null view throws when its context is read in checkViewState, so this returns false.
     */
    public static boolean isViewExposed(View view, int mPercentageViewed, int adType) {
        try {
            int errorCode = ViewVisibility.checkViewState(view, mPercentageViewed, adType);
            return errorCode == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 0:ok 1:view not shown 3:visible area below the given percentage 4:screen off 6:view too small
     */
    private static int checkViewState(View view, int percentageViewed, int adType) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {

        if (!ViewVisibility.isScreenOn(view.getContext())) {
            return 4;
        }
        if (!ViewVisibility.isShown(view)) {
            return 1;
        }
        if (!ViewVisibility.isLargeEnough(view, adType)) {
            return 6;
        }

        if (!ViewVisibility.isAreaVisible(view, percentageViewed)) {
            return 3;
        }

        return 0;

    }

    /**
     * Ad type 3 must cover at least 70% of the screen width and half its height. On a 1080x1920
     * screen that is 756x960. Every other type needs only 50x50 pixels.
     */
    private static boolean isLargeEnough(View view, int adType) {
        int minWidth = getMinWidthFor(view, adType);
        int minHeight = getMinHeightFor(view, adType);
        return view.getWidth() >= minWidth
                && view.getHeight() >= minHeight;
    }

    private static int getMinWidthFor(View view, int adType) {
        if (adType == 3) {
            return (int) ((double) ViewUtils.getScreenWidth(view.getContext()
                    .getApplicationContext()) * 0.7);
        } else {
            return 50;
        }
    }

    private static int getMinHeightFor(View view, int adType) {
        if (adType == 3) {
            return ViewUtils.getScreenHeight(view.getContext()
                    .getApplicationContext()) / 2;
        } else {
            return 50;
        }
    }

}
