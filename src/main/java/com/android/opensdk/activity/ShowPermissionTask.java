package com.android.opensdk.activity;

import android.content.Context;

import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.info.DeviceInfo;

// Runs after a permission answer: reads the device id again, now that the phone permission may be granted
class ShowPermissionTask implements Runnable {

    ShowPermissionTask() {
    }

    @Override
    public void run() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            DeviceInfo.getDeviceId(context);
        }
    }
}
