/*
 * Lazily created singleton that owns one DebugReceiver and registers it on the application context
 * for four encoded actions. When the receiver toggles staging, it calls back into
 * sendStagingBroadcast. That method records the flag in AdConfig and broadcasts one of two encoded
 * actions to announce the new state.
 */
package com.xiaomi.ad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.utils.device.DeviceInfo;

public class AdSdkManager {
    private static AdSdkManager instance;
    private Context mContext;
    private boolean registered;
    private BroadcastReceiver receiver;

    private AdSdkManager(Context context) {
        this.registered = false;
        this.receiver = new DebugReceiver(this);
        // Keeps the application context returned by DeviceInfo.getAppContext rather than the
        // context that was passed in.
        this.mContext = DeviceInfo.getAppContext(context);
    }

    public static synchronized AdSdkManager getInstance(Context context) {
        AdSdkManager adSdkManager;
        synchronized (AdSdkManager.class) {
            // Only the first caller's context is used; after that, the context argument is
            // ignored.
            if (instance == null) {
                instance = new AdSdkManager(context);
            }
            adSdkManager = instance;
        }
        return adSdkManager;
    }

    final void sendStagingBroadcast(boolean value) {
        AdConfig.staging = value;
        if (value) {
            this.mContext.sendBroadcast(new Intent().setAction(StringHelper.decode("")));
        } else {
            this.mContext.sendBroadcast(new Intent().setAction(StringHelper.decode("")));
        }
    }

    public void registerReceiver() {
        // The flag stops a second registration of the same receiver when init runs more than once.
        // It is never reset, because no unregister path exists.
        if (!this.registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringHelper.decode(""));
            intentFilter.addAction(StringHelper.decode(""));
            intentFilter.addAction(StringHelper.decode(""));
            intentFilter.addAction(StringHelper.decode(""));
            this.mContext.registerReceiver(this.receiver, intentFilter);
            this.registered = true;
        }
    }
}
