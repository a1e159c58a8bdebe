/*
 * Builds three JSON objects for a request: one for an app package, one for the device's screen,
 * build and maker, and one for locale, network and identifier values. buildPackageInfo passes the
 * context's own package name to buildAppInfo. Each builder fills its object inside a single try
 * block. An exception from any lookup or put is logged, and the object comes back holding only the
 * keys added before the failure.
 */
package com.miui.zeus.utils.clientInfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.DeviceUtils;
import com.miui.zeus.utils.SystemUtils;
import com.miui.zeus.utils.clientInfo.utils.AdvertisingIdHelper;
import com.miui.zeus.utils.device.DeviceInfo;
import com.miui.zeus.utils.network.ActiveNetwork;

import java.util.Locale;

import org.json.JSONObject;

public final class ClientInfo {
    /**
     * Returns null when the context is null or the package name is null or empty. Otherwise it
     * always returns an object, possibly partly filled.
     */
    public static JSONObject buildAppInfo(Context context, String pkgName) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), DeviceInfo.getSystemPropertyInfo());
            json.put(StringHelper.decode(""), pkgName);
            json.put(StringHelper.decode(""), DeviceInfo.getVersionCode(context, pkgName));
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
        return json;
    }

    public static JSONObject buildPackageInfo(Context context) {
        JSONObject json = null;
        // A null context gives null without calling buildAppInfo. A context whose package name is
        // empty also ends as null, through buildAppInfo's own check.
        if (context != null) {
            json = buildAppInfo(context, context.getPackageName());
        }
        return json;
    }

    /**
     * There is no null check on context here; any exception that DeviceInfo raises for it only
     * stops the filling, and the object is still returned.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getMinScreenSize(context));
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getMaxScreenSize(context));
            // The cast drops the fractional part, so a density of 2.75 is stored as 2.
            json.put(StringHelper.decode(""), (int) com.miui.zeus.utils.device.DeviceInfo.getScreenDensity(context));
            json.put(StringHelper.decode(""), Build.MODEL);
            json.put(StringHelper.decode(""), Build.DEVICE);
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getOsVersion(context));
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getBuildIncremental());
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getPropertyValue());
            json.put(StringHelper.decode(""), DeviceUtils.getDeviceCategory());
            // Locale.US keeps the lower-casing the same whatever the device's default locale,
            // which could otherwise map some letters differently.
            json.put(StringHelper.decode(""), Build.MANUFACTURER.toLowerCase(Locale.US));
            json.put(StringHelper.decode(""), DeviceUtils.isInternationalBuild());
            json.put(StringHelper.decode(""), StringHelper.decode(""));
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
        return json;
    }

    public static JSONObject buildUserInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getLocale());
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getLanguage());
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getCountryCode());
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getRegionProperty());
            json.put(StringHelper.decode(""), ActiveNetwork.getConnectionType(context));
            json.put(StringHelper.decode(""), ActiveNetwork.getNetworkOperator(context));
            json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getTimeZoneId());
            json.put(StringHelper.decode(""), ActiveNetwork.getNetworkState(context));
            json.put(StringHelper.decode(""), SystemUtils.getSystemFlag());
            // Identifier fields depend on the branch taken. In a consent region, only the
            // advertising ID is added, and only with consent. Outside it, international builds add
            // the advertising ID. All other builds add the device, hashed device, Android and
            // serial IDs plus the MAC address.
            if (DeviceUtils.isConsentRegion()) {
                Logger.logDebug(StringHelper.decode(""), StringHelper.decode(""));
                if (DeviceUtils.hasUserConsent(context)) {
                    Logger.logDebug(StringHelper.decode(""), StringHelper.decode(""));
                    json.put(StringHelper.decode(""), AdvertisingIdHelper.getInstance().getAdvertisingId());
                } else {
                    // Without consent the object goes back as filled so far, with no identifier
                    // field at all.
                    return json;
                }
            } else if (DeviceUtils.isInternationalBuild()) {
                json.put(StringHelper.decode(""), AdvertisingIdHelper.getInstance().getAdvertisingId());
            } else {
                json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getDeviceId(context));
                json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getHashedDeviceId(context));
                json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getAndroidId(context));
                json.put(StringHelper.decode(""), com.miui.zeus.utils.device.DeviceInfo.getSerialNumber(context));
                json.put(StringHelper.decode(""), ActiveNetwork.getMacAddress());
            }
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
        return json;
    }
}
