/*
 * Gives the device's Android id from Settings.Secure through one shared instance, reading the
 * context that Global holds.
 */
package com.mi.milink.sdk.base.os.info;

import android.content.Context;
import android.provider.Settings;

import com.mi.milink.sdk.base.Global;

public class DeviceDash {
    private static final DeviceDash sInstance = new DeviceDash();

    public static DeviceDash getInstance() {
        return sInstance;
    }

    /** The Android id of the device, or null before Global.init. */
    public String getDeviceId() {
        Context context = Global.getContext();
        if (context == null) {
            return null;
        }
        // The id is read fresh on each call. From Android 8 on, the value can differ between apps
        // signed with different keys.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
