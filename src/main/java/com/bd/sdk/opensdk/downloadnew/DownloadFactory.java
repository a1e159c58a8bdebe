/*
 * Hands out download controllers and reaches shared download services through static calls. Each
 * create method builds a new controller from its arguments and returns it through an interface
 * type, so callers never depend on the concrete classes. getSdkVersion asks the engine held by
 * DownloadDispatcher, which sets the engine up on first use. showExitInstallPrompt is gated by
 * remote config and delegates the dialog to the install prompt manager.
 */
package com.bd.sdk.opensdk.downloadnew;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.config.RemoteConfig;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloadHandler;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.downloadnew.core.ExitInstallListener;
import com.bd.sdk.opensdk.downloadnew.impl.ActivityDownloadController;
import com.bd.sdk.opensdk.downloadnew.a.DefaultDownloadController;
import com.bd.sdk.opensdk.downloadnew.impl.DownloadDispatcher;
import com.bd.sdk.opensdk.downloadnew.a.UrlDownloadController;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.ss.android.downloadlib.a.prompt.InstallPromptManager;

public class DownloadFactory {

    public static AppDownloader createActivityDownloader(Context context, AdModel model, String adTag) {
        return new ActivityDownloadController(context, model, adTag);
    }

    public static AppDownloader createUrlDownloader(Context context, String url, String adTag) {
        return new UrlDownloadController(context, url, adTag);
    }

    public static String getSdkVersion() {
        // Starts from a decoded default, so a failed engine lookup still returns a string; the
        // exception is logged and not rethrown.
        String version = XorStringDecoder.decode("", "");
        try {
            version = DownloadDispatcher.getDownloadSdk().getSdkVersion();
        } catch (Exception e) {
            SdkLogger.logError(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
        }

        return version;
    }

    /**
     * A null remote config counts as enabled. Only an existing but disabled config returns false
     * without prompting. Otherwise the prompt manager decides whether a pending dialog appears,
     * and its completion callback reaches exitListener when one was given.
     */
    public static boolean showExitInstallPrompt(Context context, ExitInstallListener exitListener) {
        RemoteConfig remoteConfig = AppContextHolder.getRemoteConfig();
        if (remoteConfig != null && !remoteConfig.isEnabled()) {
            return false;
        } else {
            boolean result = InstallPromptManager.getInstance().showPendingDialog(context, false, new InstallPromptManager.PromptCallback() {
                @Override
                public final void onComplete() {
                    if (exitListener != null) {
                        exitListener.onExitInstall();
                    }
                }
            });
            // Reports a plain event with a newly constructed AdModel, and only when the dialog was
            // actually shown.
            if (result) {
                EventReporter.reportPlain(context, new AdModel(), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
            }

            return result;
        }
    }

    public static AppDownloadHandler createDefaultDownloader(Context context, AdModel model, String adTag) {
        return new DefaultDownloadController(context, model, adTag);
    }
}
