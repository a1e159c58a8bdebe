/*
 * Shows one native ad view and periodically replaces it with a newly loaded one, sliding the old
 * view out to the left while the new one slides in from the right. RefreshTask runs on the worker
 * handler, checks that the screen is on and this view is on screen with every ancestor shown, then
 * starts a plugin ad load; CirculateTask runs on the main handler to add and animate the view it
 * was given. Both loops share remainingCount and refreshInterval, and attach, detach, cancelTasks
 * and recycle each cancel both of them. Loaded plugin ads move from pendingAd to activeAd through
 * promotePendingAd, which destroys the one being replaced.
 */
package com.miui.zeus.mimo.sdk.carousel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.device.DeviceInfo;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.common.PluginLoader;
import com.xiaomi.ad.common.event.AdEventRecord;

public class RotatingAdView extends FrameLayout {
    private String mConfigKey;
    private String mTagId;
    IMimoNativeAdListener mListener;
    /**
     * Delay in milliseconds between refresh attempts, as passed to Handler.postDelayed; zero stops
     * scheduleRefresh from posting anything.
     */
    long refreshInterval;
    CirculateTask circulateTask;
    RefreshTask refreshTask;
    Handler handler;
    private boolean attached;
    private IPluginMimoNativeAd activeAd;
    IPluginMimoNativeAd pendingAd;
    /**
     * Slides still allowed; CirculateTask lowers it by one per slide, and zero stops
     * scheduleRefresh from posting.
     */
    private int remainingCount;
    View mCurrentView;
    IMimoNativeAd nativeAd;

    public RotatingAdView(String tagId, String configKey, View view, IMimoNativeAdListener listener,
                   IMimoNativeAd ad) {
        // Built on the application context, so this view does not hold an activity; its two loops
        // run on different handlers, the worker handler for refreshes and the main handler for
        // slides.
        super(AppHelper.getApplicationContext());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler = AppHelper.getWorkerHandler();
        refreshTask = new RefreshTask();
        circulateTask = new CirculateTask();
        refreshInterval = ad.getGlobalRefreshInterval();
        remainingCount = ad.getCirculationMaxTime(tagId);
        mTagId = tagId;
        mConfigKey = configKey;
        mListener = listener;
        nativeAd = ad;
        mCurrentView = view;
        addView(mCurrentView);
    }

    private void switchView(final View view) {
        if (mCurrentView == null) {
            mCurrentView = view;
            return;
        }
        // The distance is the shorter screen side: with 1080 the old view animates from its
        // current translationX to -1080 and the new one from 1080 to 0, both at once.
        int first = -DeviceInfo.getMinScreenSize(getContext());
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(mCurrentView, StringHelper.decode(""), mCurrentView.getTranslationX(), first);
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(view, StringHelper.decode(""), -first, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnim, inAnim);
        animatorSet.addListener(new SwitchAnimatorListener(this, view));
        animatorSet.start();
    }

    private void scheduleRefresh() {
        // Clearing both tasks first means repeated attaches leave at most one refresh queued from
        // here.
        handler.removeCallbacks(refreshTask);
        AppHelper.getMainHandler().removeCallbacks(circulateTask);
        if (remainingCount == 0 || refreshInterval == 0) {
            return;
        }
        handler.postDelayed(refreshTask, refreshInterval);
    }

    private void loadAd() {
        try {
            IPluginMimoNativeAd pluginAd = PluginLoader.getInstance().createNativeAd();
            Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
            if (pluginAd == null) {
                Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
                mListener.onAdLoadFailed(nativeAd);
                return;
            }
            // Load results go to NativeAdLoadListener together with this plugin ad, so the
            // listener is told which ad finished.
            pluginAd.init(mTagId, mConfigKey, new NativeAdLoadListener(this, pluginAd));
            pluginAd.load(createAdRequest().toString());
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return;
        }
    }

    final void promotePendingAd() {
        try {
            // If destroy throws, the assignments below are skipped and both references stay as
            // they were; a null pendingAd leaves activeAd null.
            if (activeAd != null) {
                activeAd.destroy();
            }
            activeAd = pendingAd;
            pendingAd = null;
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
    }

    /**
     * Returns true, which shouldRefresh treats as hidden, when there is no ViewGroup parent or
     * when any ancestor up the chain is not View.VISIBLE (0) or not attached; false only when
     * every ancestor is shown and attached.
     */
    private boolean isParentVisible() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup p = this;
            while (p.getParent() instanceof ViewGroup) {
                p = (ViewGroup) p.getParent();
                if (p.getVisibility() != 0 || !p.isAttachedToWindow()) {
                    return true;
                }
            }
            return false;
        } else {
            Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + getParent() + StringHelper.decode(""));
            return true;
        }
    }

    private boolean shouldRefresh() {
        try {
            Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
            PowerManager powerManager = (PowerManager) getContext().getSystemService(StringHelper.decode(""));
            boolean screenOn = powerManager.isScreenOn();
            if (!screenOn) {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
                return false;
            }
            int[] coord = new int[2];
            this.getLocationOnScreen(coord);
            int width = this.getWidth();
            int height = this.getHeight();
            // Each axis passes when the origin is non-negative or less than one size off-screen:
            // with width 600, x of -500 passes and x of -700 fails. The origin must also not
            // exceed the shorter screen side on x and the longer side on y.
            boolean shouldRefresh = (coord[0] >= 0 || Math.abs(coord[0]) < width) && (coord[1] >= 0 || Math.abs(coord[1]) < height) && (coord[0] <= DeviceInfo.getMinScreenSize(getContext())) && (coord[1] <= DeviceInfo.getMaxScreenSize(getContext()));
            if (!shouldRefresh) {
                Logger.logDebug(StringHelper.decode(""), String.format(StringHelper.decode(""), coord[0], coord[1]));
                return false;
            }
            if (isParentVisible()) {
                Logger.logDebug(StringHelper.decode(""), StringHelper.decode(""));
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return false;
        }
    }

    private AdEventRecord createAdRequest() {
        AdEventRecord adRequest = new AdEventRecord();
        adRequest.eventName = mTagId;
        adRequest.adType = 1;
        return adRequest;
    }

    public void removeChildView(View view) {
        removeView(view);
        // Also empties a removed ViewGroup so its children are detached along with it.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void cancelTasks() {
        // Each task is removed from the handler it is posted on; removing it from the other
        // handler would do nothing.
        handler.removeCallbacks(refreshTask);
        AppHelper.getMainHandler().removeCallbacks(circulateTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // RefreshTask reads this flag to decide whether to repost itself.
        attached = false;
        AppHelper.getMainHandler().removeCallbacks(circulateTask);
        handler.removeCallbacks(refreshTask);
    }

    public void recycle() {
        try {
            // A throw from either destroy skips the remaining cleanup, leaving tasks queued and
            // views attached.
            if (activeAd != null) {
                activeAd.destroy();
            }
            if (pendingAd != null) {
                pendingAd.destroy();
            }
            AppHelper.getMainHandler().removeCallbacks(circulateTask);
            handler.removeCallbacks(refreshTask);
            removeAllViews();
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }

    }

    class CirculateTask implements Runnable {
        /**
         * View to slide in next; it must be set before the task runs, since run dereferences it.
         */
        private View view;

        public CirculateTask() {
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            try {
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
                // Off the main thread the slide is skipped and the count is unchanged, but the
                // finally block still posts a refresh.
                if (DeviceInfo.isMainThread()) {
                    // Starts one shorter screen side to the right so that switchView can animate
                    // it to 0.
                    view.setTranslationX(DeviceInfo.getMinScreenSize(getContext()));
                    addView(view);
                    Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + view.hasWindowFocus());
                    switchView(view);
                    --remainingCount;
                }
            } catch (Exception e) {
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            } finally {
                // 仍有剩余轮播次数时安排下一次刷新
                if (remainingCount > 0) {
                    handler.postDelayed(refreshTask, refreshInterval);
                }
            }
        }
    }

    class RefreshTask implements Runnable {
        private RefreshTask() {
        }

        @Override
        public void run() {
            try {
                // Must run on the worker handler; the exception from this check lands in the empty
                // catch, so the loop ends without reposting.
                DeviceInfo.assertNotMainThread();
                Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
                if (shouldRefresh()) {
                    loadAd();
                }

                // Drops any queued copy of itself before posting, so this path never adds a second
                // pending refresh.
                handler.removeCallbacks(this);
                if (attached) {
                    handler.postDelayed(this, refreshInterval);
                } else {
                    Logger.logDebug(StringHelper.decode(""), StringHelper.decode(""));
                }
            } catch (Exception e) {
            }

        }
    }
}
