package com.bd.sdk.opensdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.PrefsStore;

import org.json.JSONObject;

/**
 * 跟View相关的工具类
 */
public class ViewUtils {

    private static float density = -1;
    private static float scaledDensity = -1;
    private static int densityDpi = -1;
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    static {
        loadScreenMetrics(AppContextHolder.getContext());
    }

    public static float dpToPx(Context context, float dp) {
        loadScreenMetrics(context);
        final float scale = ViewUtils.getDensity(context);
        return (dp * scale + 0.5f);
    }

    public static void loadScreenMetrics(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return;
        }
        if (hasMissingMetrics()) {
            // 先读取缓存的屏幕参数，缺失时再从DisplayMetrics获取并缓存
            String metricsString = PrefsStore.getInstance(context).getString(XorStringDecoder.decode("", ""), null);
            if (!TextUtils.isEmpty(metricsString)) {
                try {
                    JSONObject json = new JSONObject(metricsString);
                    density = ((Double) json.optDouble(XorStringDecoder.decode("", ""), -1d)).floatValue();
                    densityDpi = json.optInt(XorStringDecoder.decode("", ""), -1);
                    scaledDensity = ((Double) json.optDouble(XorStringDecoder.decode("", ""), -1d)).floatValue();
                    screenWidth = json.optInt(XorStringDecoder.decode("", ""), -1);
                    screenHeight = json.optInt(XorStringDecoder.decode("", ""), -1);
                } catch (Throwable t) {
                    screenWidth = -1;
                    screenHeight = -1;
                    densityDpi = -1;
                    scaledDensity = -1;
                    density = -1;
                }
            }
            if (hasMissingMetrics()) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                density = dm.density;
                densityDpi = dm.densityDpi;
                scaledDensity = dm.scaledDensity;
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                if (!hasMissingMetrics()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put(XorStringDecoder.decode("", ""), (double) density);
                        json.put(XorStringDecoder.decode("", ""), densityDpi);
                        json.put(XorStringDecoder.decode("", ""), (double) scaledDensity);
                        json.put(XorStringDecoder.decode("", ""), screenWidth);
                        json.put(XorStringDecoder.decode("", ""), screenHeight);
                        PrefsStore.getInstance(context).setString(XorStringDecoder.decode("", ""), json.toString());
                    } catch (Throwable t) {
                    }
                }
            }
        }
        DisplayMetrics current = context.getResources().getDisplayMetrics();
        screenWidth = current.widthPixels;
        screenHeight = current.heightPixels;
    }

    /**
     * 设置view的Margins
     * 不需要设置的方向传入{@code -3}
     *
     * @param view   View to set margins on
     * @param left   Pixel size of left margin
     * @param top    Pixel size of top margin
     * @param right  Pixel size of right margin
     * @param bottom Pixel size of bottom margin
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            applyMargins(view, (ViewGroup.MarginLayoutParams) lp, left, top, right, bottom);
        }
    }


    /**
     * 扩大view的可点击区域
     *
     * @param root   需要扩大点击区域的view
     * @param top    top方向需要扩大的上限
     * @param bottom Bottom方向需要扩大的上限
     * @param left   left方向需要扩大的上限
     * @param right  right方向需要扩大的上限
     */
    public static void expandTouchArea(final View root, int top, int bottom, int left, int right) {
        final Rect bounds = new Rect();
        root.getHitRect(bounds);
        bounds.top -= top;
        bounds.bottom += bottom;
        bounds.left -= left;
        bounds.right += right;
        ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate(bounds, root);
        ((View) root.getParent()).setTouchDelegate(touchDelegate);
    }

    public static void setTextIfNotEmpty(TextView view, CharSequence text) {
        if (view == null) return;
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * 设置View的visibility, 避免重复调用setVisibility执行重复的动作
     */
    public static void setVisibilitySafe(final View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == visibility) {
            return;
        }
        if (!isStandardVisibility(visibility)) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * 让view闪烁
     */
    public static void blinkView(final View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, XorStringDecoder.decode("", ""), 1f, 0f);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibilitySafe(view, View.GONE);
                ObjectAnimator.ofFloat(view, XorStringDecoder.decode("", ""), 0f, 1f).setDuration(0).start();
            }
        });

        objectAnimator.setDuration(800);
        objectAnimator.start();
    }

    /**
     * view显示成fadeIn的效果
     */
    public static void fadeIn(View view) {
        if (view == null) {
            return;
        }
        setVisibilitySafe(view, View.VISIBLE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, XorStringDecoder.decode("", ""), 0f, 1f);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * 用来判断一个View是否完全可见
     *
     * @param heightPercent 满足条件的view必须已经完全可见，或者部分可见但是可见区域大于该值，
     *                      比如heightPercent为60，表示可视相对于该View的可视高度大于总高度的60%
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isViewFullyVisible(Context context, View view, int heightPercent) {
        String error;
        do {
            if (view == null) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            if (view.getParent() == null) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            if (view.getWindowVisibility() != View.VISIBLE) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            if (view.getVisibility() != View.VISIBLE) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {

                SdkLogger.logInfo(XorStringDecoder.decode("", "") + view.getMeasuredWidth() + XorStringDecoder.decode("", "") + view.getMeasuredHeight());
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && view.getAlpha() < 0.9f) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            int width = view.getWidth();
            int height = view.getHeight();
            int[] location = new int[2];
            try {
                view.getLocationOnScreen(location);
            } catch (Exception e) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            int screenWidth = getScreenWidth(context);
            int screenHeight = getScreenHeight(context);

            if (location[0] < 0 || screenWidth - location[0] < width) {
                error = XorStringDecoder.decode("", "");
                break;
            }

            int bottomOffset = (int) (height * (100.0 - heightPercent) / 100.0);
            if (location[1] < 0 && Math.abs(location[1]) > bottomOffset) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            if (location[1] + height - screenHeight > bottomOffset) {
                error = XorStringDecoder.decode("", "");
                break;
            }
            error = null;
        } while (false);
        if (error != null) {
            SdkLogger.logInfo(error);
            return false;
        }
        SdkLogger.logInfo(XorStringDecoder.decode("", ""));
        return isUserPresent(context);
    }

    private static boolean hasMissingMetrics() {
        return density < 0 || densityDpi < 0 || scaledDensity < 0 || screenWidth < 0 || screenHeight < 0;
    }

    private static boolean isStandardVisibility(int visibility) {
        return visibility == View.VISIBLE
                || visibility == View.GONE
                || visibility == View.INVISIBLE;
    }

    /**
     * 是否有效的屏幕激活
     * <p/>
     * 1. 屏幕打开：isScreenOn
     * 2. 解锁屏幕：inKeyguardRestrictedInputMode
     */
    public static boolean isUserPresent(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(XorStringDecoder.decode("", ""));
            if (powerManager == null) return false;
            boolean isScreenOn = powerManager.isScreenOn();
            if (!isScreenOn) return false;

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(XorStringDecoder.decode("", ""));
            if (keyguardManager == null) return false;
            boolean isUnlocked = !keyguardManager.inKeyguardRestrictedInputMode();
            return isUnlocked;
        } catch (Exception e) {
            SdkLogger.logInfo(XorStringDecoder.decode("", "") + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public static int[] getScreenLocation(View view) {
        int[] location = null;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            location = new int[2];
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        loadScreenMetrics(context);
        return screenWidth;
    }

    /**
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        loadScreenMetrics(context);
        return screenHeight;
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static void applyMargins(View view, ViewGroup.MarginLayoutParams lp, int left, int top, int right, int bottom) {
        if (view == null || lp == null) {
            return;
        }
        if (lp.leftMargin == left && lp.topMargin == top && lp.rightMargin == right
                && lp.bottomMargin == bottom) {
            return;
        }
        if (left != -3) {
            lp.leftMargin = left;
        }
        if (top != -3) {
            lp.topMargin = top;
        }
        if (right != -3) {
            lp.rightMargin = right;
        }
        if (bottom != -3) {
            lp.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }

    public static int[] getViewSize(View view) {
        if (view != null) {
            return new int[]{view.getWidth(), view.getHeight()};
        } else {
            return null;
        }
    }

    public static float getDensity(Context context) {
        loadScreenMetrics(context);
        return density;
    }

    public static int getDensityDpi(Context context) {
        loadScreenMetrics(context);
        return densityDpi;
    }

    /**
     * 通过{@link View#getDrawingCache()}获取view的bitmap
     */
    public static Bitmap captureViewBitmap(final View view) {
        if (view == null) return null;
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}
