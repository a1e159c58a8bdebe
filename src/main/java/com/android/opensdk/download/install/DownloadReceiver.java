/*
 * A broadcast receiver that filters incoming actions and then either restarts DownloadService with
 * the same action or forwards a package event to the config provider. Every path first needs a
 * non-null context, a non-empty action and a ConditionChecker from AppDownloadManager that allows
 * the context. One action also needs a live connection. The two package-event actions read the
 * package name from the intent's data URI, and the other handled actions go through
 * DownloadService.onStartCommand.
 */
package com.android.opensdk.download.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.config.ConditionChecker;
import com.android.opensdk.download.install.config.ConfigProvider;
import com.ss.android.socialbase.downloader.logging.Logger;

public class DownloadReceiver extends BroadcastReceiver {
    private static final String logTag = "";

    private void startDownloadService(Context context, String action) {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction(action);
            context.startService(intent);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Android should not deliver nulls, but the guard keeps a direct call from crashing.
        if(context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            return;
        }
        // With no checker registered the receiver drops every broadcast, so the SDK has to
        // register one before any of these branches can run.
        ConditionChecker callback = AppDownloadManager.getInstance().getCallback();
        if(callback == null) {
            return;
        }
        if(!callback.isAllowed(context)) {
            return;
        }
        // Only this one action is tied to connectivity; the other actions go ahead while offline.
        if(XorStringDecoder.decode("", "").equals(action) && !callback.isConnected()) {
            return;
        }
        if(action.equals(XorStringDecoder.decode("", ""))) {
            if(Logger.isLoggable()) {
                Logger.logTagged(logTag, XorStringDecoder.decode("", ""));
            }
            // The service receives the broadcast's own action, so DownloadService.handleIntent
            // must recognise the same decoded string.
            startDownloadService(context, action);
        } else if(action.equals(XorStringDecoder.decode("", ""))) {
            if(Logger.isLoggable()) {
                Logger.logTagged(logTag, XorStringDecoder.decode("", ""));
            }
            startDownloadService(context, action);
        } else if(action.equals(XorStringDecoder.decode("", ""))) {
            if(Logger.isLoggable()) {
                Logger.logTagged(logTag, XorStringDecoder.decode("", ""));
            }
        } else if(action.equals(XorStringDecoder.decode("", "")) || action.equals(XorStringDecoder.decode("", ""))) {
            Uri uri = intent.getData();
            if(uri == null) {
                return;
            }
            // For a data URI such as package:com.example.app, getSchemeSpecificPart returns
            // com.example.app.
            String pkgName = uri.getSchemeSpecificPart();
            ConfigProvider callback2 = AppDownloadManager.getInstance().getConfigProvider();
            if(callback2 != null) {
                callback2.onPackageEvent(context, pkgName);
            }
        }
    }
}
