/*
 * Static accessors for device and SDK values. Three return fixed decoded constants, and the rest
 * forward to InstallIdProvider, AppUtils, SdkConfig and NetworkUtils. The names differ from the
 * sources: getOsVersion returns AppUtils.getVersionName, getUserId the configured app key, and
 * getSignature the network name for the application context.
 */
package com.bd.sdk.opensdk.info;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.InstallIdProvider;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.NetworkUtils;

public class DeviceInfo {
    public static String getConstantValue() {
        return XorStringDecoder.decode("", "");
    }

    public static String getDeviceId(Context context) {
        return InstallIdProvider.getInstallId(context);
    }

    public static String getConstantText() {
        return XorStringDecoder.decode("", "");
    }

    public static String getConstantLabel() {
        return XorStringDecoder.decode("", "");
    }

    public static String getOsVersion() {
        return AppUtils.getVersionName();
    }

    public static String getUserId() {
        return SdkConfig.getInstance().getAppKey();
    }

    public static String getSignature() {
        return NetworkUtils.getNetworkName(AppContextHolder.getContext());
    }
}
