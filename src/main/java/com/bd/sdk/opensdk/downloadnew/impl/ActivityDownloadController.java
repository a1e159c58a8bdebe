/*
 * Drives the app download for one ad from an Activity. It builds the request objects from the ad
 * model, registers a status callback with the download engine, and turns a click into a deep-link
 * open, an app launch or a download. The callback copies engine events into the status code, the
 * installed flag and the last download id, then forwards them to the listener holder. bind() runs
 * from init, setActivity, setDownloadListener, onResume and resetDownload; onDestroy releases the
 * registration, the dispatcher listeners and the context. Without AppInfo nothing is built, and
 * bind, download and handleClick do nothing.
 */
package com.bd.sdk.opensdk.downloadnew.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.TTAppDownloadListener;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AppInfo;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.downloadnew.core.DownloadListenerHolder;
import com.bd.sdk.opensdk.downloadnew.model.DownloadRequestFactory;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.event.DeepLinkTracker;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.DownloadPermissionDialog;
import com.bd.sdk.opensdk.util.ResourceUtils;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.ad.download.model.DownloadStatusCallback;
import com.ss.android.downloadlib.DownloadListenerRegistry;
import com.ss.android.event.params.DownloadEventInfo;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityDownloadController implements AppDownloader {
    /**
     * Source of the deep link, the tag events and the AppInfo; it is also passed to dispatched and
     * reported events.
     */
    private final AdModel adModel;
    /**
     * Taken from adModel once. While it is null the request objects and listenerHolder stay null
     * and the guarded methods return early.
     */
    private final AppInfo appInfo;
    /**
     * Handed to the engine on every bind; unbind and resetDownload use its download URL as the
     * key.
     */
    private DownloadModel downloadModel;
    /**
     * options (an AdConfig) and adConfig (an AdEvent) are only passed to the engine in download().
     */
    private AdConfig options;
    private AdEvent adConfig;
    private String adTag;
    /**
     * Weak, so this controller does not keep an Activity alive; getContext falls back to the
     * global context once it is cleared.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<View> viewRef;
    /**
     * Created only when AppInfo exists, which is why every callback checks it for null.
     */
    private DownloadListenerHolder listenerHolder;
    private boolean resumed;
    // 1 idle, 2 started, 3 active, 4 paused, 5 failed, 6 finished, 7 installed
    private final AtomicInteger status = new AtomicInteger(1);
    /**
     * Set true on the install callback, by confirm, after a deep link or app launch, and by
     * performDownload when status is 6. Progress and pause callbacks clear it.
     */
    private final AtomicBoolean installed = new AtomicBoolean(false);
    /**
     * Limits tryOpenUri's fallback event: after the first send it repeats only while installed is
     * true.
     */
    private boolean promptShown = false;
    /**
     * Holds the downloadId from the most recent status callback, not a time.
     */
    private final AtomicLong timestamp = new AtomicLong();
    /**
     * True between bind and unbind or resetDownload; unbind notifies the library only while it is
     * set.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Created lazily; it records the keys given to addEventListener so onDestroy can remove them
     * from the dispatcher's shared map.
     */
    private HashSet<Integer> registeredKeys;
    private boolean flag = false;
    /**
     * Registered by bind. Each callback sets the status code, may change installed, stores the
     * download id, logs the byte counts and forwards to the holder.
     */
    private final DownloadStatusCallback statusListener = new DownloadStatusCallback() {
        @Override
        public void onCancel() {
            // Back to idle, so the next performDownload takes the start path with its network
            // check again.
            ActivityDownloadController.this.status.set(1);
            log(XorStringDecoder.decode("", ""));
            if (ActivityDownloadController.this.listenerHolder != null) {
                ActivityDownloadController.this.listenerHolder.onIdle();
            }

        }

        @Override
        public void onProgress(DownloadEventInfo info, int fromCache) {
            // An active download means the app is not installed yet, so installed is cleared
            // together with the status.
            ActivityDownloadController.this.status.set(3);
            ActivityDownloadController.this.installed.set(false);
            ActivityDownloadController.this.setTimestamp(info.downloadId);
            log(XorStringDecoder.decode("", "") + info.totalBytes + XorStringDecoder.decode("", "") + info.currentBytes);
            if (ActivityDownloadController.this.listenerHolder != null) {
                ActivityDownloadController.this.listenerHolder.onDownloadActive(info.totalBytes, info.currentBytes, info.fileName, ActivityDownloadController.this.appInfo.getAppName());
            }

        }

        @Override
        public void onPause(DownloadEventInfo info, int fromCache) {
            ActivityDownloadController.this.status.set(4);
            ActivityDownloadController.this.installed.set(false);
            ActivityDownloadController.this.setTimestamp(info.downloadId);
            log(XorStringDecoder.decode("", "") + info.totalBytes + XorStringDecoder.decode("", "") + info.currentBytes);
            if (ActivityDownloadController.this.listenerHolder != null) {
                ActivityDownloadController.this.listenerHolder.onDownloadPaused(info.totalBytes, info.currentBytes, info.fileName, ActivityDownloadController.this.appInfo.getAppName());
            }

        }

        @Override
        public void onFailure(DownloadEventInfo info) {
            // A failure leaves installed as it was; only the status and id change.
            ActivityDownloadController.this.status.set(5);
            ActivityDownloadController.this.setTimestamp(info.downloadId);
            log(XorStringDecoder.decode("", "") + info.totalBytes + XorStringDecoder.decode("", "") + info.currentBytes);
            if (ActivityDownloadController.this.listenerHolder != null) {
                ActivityDownloadController.this.listenerHolder.onDownloadFailed(info.totalBytes, info.currentBytes, info.fileName, ActivityDownloadController.this.appInfo.getAppName());
            }

        }

        @Override
        public void onComplete(DownloadEventInfo info) {
            // Finishing the download sets 6 but not installed; that flag comes from onSuccess or
            // from performDownload seeing status 6.
            ActivityDownloadController.this.status.set(6);
            ActivityDownloadController.this.setTimestamp(info.downloadId);
            log(XorStringDecoder.decode("", "") + info.totalBytes + XorStringDecoder.decode("", "") + info.currentBytes);
            if (ActivityDownloadController.this.listenerHolder != null) {
                ActivityDownloadController.this.listenerHolder.onDownloadFinished(info.totalBytes, info.fileName, ActivityDownloadController.this.appInfo.getAppName());
            }

        }

        @Override
        public void onSuccess(DownloadEventInfo info) {
            ActivityDownloadController.this.status.set(7);
            ActivityDownloadController.this.installed.set(true);
            ActivityDownloadController.this.setTimestamp(info.downloadId);
            log(XorStringDecoder.decode("", "") + info.totalBytes + XorStringDecoder.decode("", "") + info.currentBytes);
            if (ActivityDownloadController.this.listenerHolder != null) {
                ActivityDownloadController.this.listenerHolder.onInstalled(info.fileName, ActivityDownloadController.this.appInfo.getAppName());
            }

        }
    };

    /**
     * Keeps only a weak reference to the context. With no AppInfo it logs and stops. Otherwise it
     * fills the global context if empty, builds the download model, options and adConfig from the
     * ad and tag, and binds through init().
     */
    public ActivityDownloadController(Context context, AdModel adModel, String adTag) {
        this.contextRef = new WeakReference(context);
        this.adModel = adModel;
        this.appInfo = adModel.getAppInfo();
        this.adTag = adTag;
        log(XorStringDecoder.decode("", "") + adTag);
        if (this.appInfo == null) {
            SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        } else {
            // DownloadDispatcher falls back to this holder when setting up the engine, so it needs
            // a context before the first bind.
            if (AppContextHolder.getContext() == null) {
                AppContextHolder.setContext(context);
            }

            this.listenerHolder = new DownloadListenerHolder();
            this.downloadModel = DownloadRequestFactory.buildAdEvent(this.adTag, adModel).build();
            this.options = DownloadRequestFactory.createConfig(adModel);
            this.adConfig = DownloadRequestFactory.createAdConfig(adModel, this.adTag);
            this.init();
        }
    }

    /**
     * Fallback when no live Activity can host the dialog. It needs a non-empty title and message
     * and an AppInfo; only the positive choice starts the download, while negative and cancel do
     * nothing.
     */
    private void showPermission(String title, String message) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            AppInfo info = this.appInfo;
            if (info == null) {
                return;
            }

            DownloadPermissionDialog.show(info.getDownloadUrl(), title, message, new DownloadPermissionDialog.PermissionCallback() {
                @Override
                public void onPositive() {
                    ActivityDownloadController.this.confirm();
                }

                @Override
                public void onNegative() {
                }

                @Override
                public void onCancel() {
                }
            });
        }

    }

    /**
     * The dispatcher returns false when no listeners exist or all of them handled the event. The
     * callers below report the exposure themselves only in that case.
     */
    private boolean dispatch(String event, String url, AdModel adModel) {
        return DownloadDispatcher.dispatch(event, url, adModel, 1);
    }

    private static void log(String message) {
        SdkLogger.logNotice(XorStringDecoder.decode("", ""), message);
    }

    private void onBound() {
    }

    /**
     * Synchronized with bind so the registered flag and the library call change together. The flag
     * is cleared before the library is told about the download URL.
     */
    private synchronized void unbind() {
        log(XorStringDecoder.decode("", "") + this.registered.get());
        if (this.appInfo != null) {
            if (this.registered.get()) {
                this.registered.set(false);
                DownloadListenerRegistry.getInstance().handlePendingKey(this.downloadModel.getDownloadUrl());
            }

        }
    }

    // Registers the status listener for this controller with the download library.
    private synchronized void bind() {
        // Each call marks the controller registered and hands the engine this object's hashCode as
        // the key, along with the shared status callback and the download model.
        log(XorStringDecoder.decode("", "") + this.registered.get());
        if (this.appInfo != null) {
            this.registered.get();
            this.registered.set(true);
            DownloadDispatcher.getDownloadSdk().download(this.getContext(), this.hashCode(), this.statusListener, this.downloadModel);
        }
    }

    /**
     * Prefers the live weak context; the global fallback may itself be null, which callers check.
     */
    private Context getContext() {
        return this.contextRef != null && this.contextRef.get() != null ? (Context) this.contextRef.get() : AppContextHolder.getContext();
    }

    /**
     * Uses a generic message, replaced by a formatted one with the app name when that name is
     * non-empty.
     */
    private void showConfirmDialog() {
        String message = ResourceUtils.getString(this.getContext(), XorStringDecoder.decode("", ""));
        if (this.appInfo != null && !TextUtils.isEmpty(this.appInfo.getAppName())) {
            message = String.format(ResourceUtils.getString(this.getContext(), XorStringDecoder.decode("", "")), this.appInfo.getAppName());
        }

        String title = ResourceUtils.getString(this.getContext(), XorStringDecoder.decode("", ""));
        boolean isDestroy = false;
        // A dialog on a finishing or destroyed Activity would fail. isDestroyed exists only from
        // API 17, so older versions check isFinishing alone.
        if (this.getContext() != null && this.getContext() instanceof Activity) {
            Activity activity = (Activity) this.getContext();
            if (Build.VERSION.SDK_INT >= 17) {
                isDestroy = activity.isDestroyed() || activity.isFinishing();
            } else {
                isDestroy = activity.isFinishing();
            }
        }

        // The resource looked up by API level is passed to the builder as its theme id. If there
        // is no live Activity, the permission dialog is used instead.
        if (this.getContext() != null && this.getContext() instanceof Activity && !isDestroy) {
            int animId;
            if (Build.VERSION.SDK_INT >= 21) {
                animId = ResourceUtils.getAnimId(this.getContext(), XorStringDecoder.decode("", ""));
            } else {
                animId = ResourceUtils.getAnimId(this.getContext(), XorStringDecoder.decode("", ""));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), animId);
            builder.setTitle(title).setMessage(message).setPositiveButton(ResourceUtils.getString(this.getContext(), XorStringDecoder.decode("", "")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityDownloadController.this.confirm();
                }
            }).setNegativeButton(ResourceUtils.getString(this.getContext(), XorStringDecoder.decode("", "")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            builder.show();
        } else {
            this.showPermission(title, message);
        }

    }

    /**
     * Used by the allowed-network path and by both dialogs' positive buttons. It marks installed
     * true right after requesting the download, before any status callback arrives.
     */
    private void confirm() {
        this.startDownload();
        this.installed.set(true);
    }

    private void startDownload() {
        this.download();
    }

    @Override
    public void init() {
        this.bind();
        this.onBound();
    }

    @Override
    public void addEventListener(int idx, AppDownloader.EventListener listener) {
        if (this.registeredKeys == null) {
            this.registeredKeys = new HashSet();
        }

        this.registeredKeys.add(idx);
        DownloadDispatcher.addListener(idx, listener);
    }

    public void setTimestamp(long time) {
        timestamp.set(time);
    }

    @Override
    public void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        contextRef = new WeakReference(activity);
        this.bind();
    }

    @Override
    public void setView(View view) {
        if (view != null) {
            this.viewRef = new WeakReference(view);
        }

    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (listener != null) {
            if (this.listenerHolder != null) {
                this.listenerHolder.addListener(listener);
            }

            this.unbind();
            this.bind();
        }
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public void onResume() {
        // Fills the global context from this controller's context if it is empty, then binds again
        // on resume.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(this.getContext());
        }

        this.resumed = true;
        this.bind();
    }

    public void resetDownload(final long time) {
        // Clears the registered flag, re-enables engine events for this download URL, then binds
        // again; reset() calls it with 0.
        if (this.appInfo != null) {
            this.registered.set(false);
            DownloadDispatcher.getDownloadSdk().setEventEnabled(this.downloadModel.getDownloadUrl(), true);
            this.bind();
        }
    }

    @Override
    public void onPause() {
        this.resumed = false;
    }

    @Override
    public void onDestroy() {
        // Empties the holder before unbinding, then removes each recorded key from the dispatcher
        // through the iterator so the set ends empty. The context is dropped last, so later
        // getContext calls use the global context.
        if (listenerHolder != null) {
            listenerHolder.clear();
        }

        this.unbind();
        if (this.registeredKeys != null) {
            Iterator iterator = this.registeredKeys.iterator();

            while (iterator.hasNext()) {
                int key = (Integer) iterator.next();
                DownloadDispatcher.removeListener(key);
                iterator.remove();
            }
        }

        if (this.contextRef != null) {
            this.contextRef.clear();
            this.contextRef = null;
        }
    }

    @Override
    public boolean isInstalled() {
        return this.installed.get();
    }

    @Override
    public void download() {
        // Requires a context and AppInfo. It asks the engine to act on the AppInfo download URL
        // with adConfig and options, and logs the status before and after.
        if (this.getContext() != null && this.appInfo != null) {
            log(XorStringDecoder.decode("", "") + this.status);
            DownloadDispatcher.getDownloadSdk().trackEventWithListener(this.appInfo.getDownloadUrl(), 2, this.adConfig, this.options);
            log(XorStringDecoder.decode("", "") + this.status);
        }

    }

    @Override
    public void reset() {
        this.resetDownload(0L);
    }

    @Override
    public void handleClick() {
        // Order of preference: open the deep link, else launch the installed app, else start or
        // continue the download. With no context or AppInfo nothing happens.
        if (this.getContext() != null && this.appInfo != null) {
            if (this.tryOpenUri()) {
                this.installed.set(true);
            } else {
                if (!this.openInstalledApp()) {
                    this.performDownload();
                }

            }
        }
    }

    // Returns false unless the download was still idle.
    @Override
    public boolean performDownload() {
        // From idle (1): no network (type 0) shows a toast and starts nothing, an allowed type
        // starts at once, and any other type asks first; all three return true. Any other status
        // calls download() again and then sets installed. For example, status 4 (paused) gives
        // installed false and returns false; status 6 gives true; 5 or 7 leave it unchanged.
        int stat = this.status.get();
        boolean idle = true;
        if (stat == 1) {
            int networkType = NetworkUtils.getNetworkType(this.getContext());
            if (networkType == 0) {
                Toast.makeText(this.getContext(), ResourceUtils.getStringId(this.getContext(), XorStringDecoder.decode("", "")), 0).show();
            } else if (SdkConfig.getInstance().isAllowedType(networkType)) {
                this.confirm();
            } else {
                this.showConfirmDialog();
            }
        } else {
            this.download();
            if (this.status.get() != 3 && this.status.get() != 4) {
                if (this.status.get() == 6) {
                    this.installed.set(true);
                }
            } else {
                this.installed.set(false);
            }
            idle = false;
        }

        return idle;
    }

    @Override
    public boolean openInstalledApp() {
        // Returns true only when the package name is non-empty, the package is installed and a
        // launch intent exists.
        if (this.appInfo == null) {
            return false;
        } else {
            String packageName = this.appInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName) && AppUtils.isPackageInstalled(this.getContext(), packageName)) {
                Intent intent = AppUtils.getLaunchIntent(this.getContext(), packageName);
                if (intent == null) {
                    return false;
                } else {
                    intent.putExtra(XorStringDecoder.decode("", ""), true);

                    // A failed start is only logged. The app still counts as opened: installed
                    // becomes true, the event goes out and true is returned.
                    try {
                        this.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
                    }

                    this.installed.set(true);
                    if (!this.dispatch(this.adTag, XorStringDecoder.decode("", ""), this.adModel)) {
                        EventReporter.reportExposure(this.getContext(), this.adModel, this.adTag, XorStringDecoder.decode("", ""));
                    }

                    return true;
                }
            } else {
                return false;
            }
        }
    }

    // Opens the ad's deep link when some app can handle it.
    public boolean tryOpenUri() {
        // With no deep link object the method returns false at once, with no event.
        String uri = null;
        if (this.adModel.getDeepLink() != null) {
            uri = this.adModel.getDeepLink().getDeepLinkUrl();
            if (!TextUtils.isEmpty(uri)) {
                Uri deepLink = Uri.parse(uri);
                Intent intent = new Intent(XorStringDecoder.decode("", ""));
                intent.setData(deepLink);
                if (AppUtils.canResolveIntent(this.getContext(), intent)) {
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(this.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // Start failures are logged and still count as opened, so the event and
                    // deep-link tracking still happen and true is returned. handleClick then marks
                    // installed.
                    try {
                        this.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
                    }

                    if (!this.dispatch(this.adTag, XorStringDecoder.decode("", ""), this.adModel)) {
                        EventReporter.reportExposure(this.getContext(), this.adModel, this.adTag, XorStringDecoder.decode("", ""));
                    }

                    DeepLinkTracker.getInstance().track(this.adModel, this.adTag);
                    return true;
                }
            }

            // Reached when the deep link is empty or nothing resolves it. The event is sent when
            // the download is neither active nor paused and either no event has been sent yet or
            // installed is true. Example: status 1 with installed false sends on the first click
            // and skips on the second.
            if (this.status.get() != 4 && this.status.get() != 3 && (!this.promptShown || this.installed.get())) {
                this.promptShown = true;
                if (!this.dispatch(this.adTag, XorStringDecoder.decode("", ""), this.adModel)) {
                    EventReporter.reportExposure(this.getContext(), this.adModel, this.adTag, XorStringDecoder.decode("", ""));
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
