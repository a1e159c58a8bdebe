/*
 * Broadcast receiver that logs each action it receives and maps four encoded actions to settings.
 * Two actions switch debug logging on or off. The other two switch staging on or off and then have
 * the manager rebroadcast the new staging state. A null intent is ignored, and any other action is
 * only logged.
 */
package com.xiaomi.ad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;

class DebugReceiver extends BroadcastReceiver {
    final AdSdkManager sdkManager;

    DebugReceiver(AdSdkManager adSdkManager) {
        this.sdkManager = adSdkManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.logTrace(StringHelper.decode(""), StringHelper.decode("") + action);
            if (StringHelper.decode("").equals(action)) {
                AdConfig.setDebugOn(true);
            } else if (StringHelper.decode("").equals(action)) {
                AdConfig.setDebugOn(false);
            } else if (StringHelper.decode("").equals(action)) {
                // Staging is first set on AppHelper and the plugin; only then does
                // sendStagingBroadcast update AdConfig.staging and send the follow-up broadcast.
                AdConfig.setStagingOn(true);
                this.sdkManager.sendStagingBroadcast(true);
            } else if (StringHelper.decode("").equals(action)) {
                AdConfig.setStagingOn(false);
                this.sdkManager.sendStagingBroadcast(false);
            }
        }
    }
}
