package com.miui.zeus.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.miui.zeus.utils.device.DeviceInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The device's build region and the privacy rules that follow from it.
 */
public final class DeviceUtils {
    /* the European Economic Area and the United Kingdom, where personal data needs the user's consent */
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

    private DeviceUtils() {
    }

    /* a build made for another region than the home market: the region property is set and is not CN */
    public static boolean isInternationalBuild() {
        String region = DeviceInfo.getRegionProperty();
        return !TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region);
    }

    public static boolean isGlobalRom() {
        return isInternationalBuild();
    }

    public static boolean isConsentRegion() {
        String region = DeviceInfo.getRegionProperty();
        if (TextUtils.isEmpty(region)) {
            region = DeviceInfo.getCountryCode();
        }
        return !TextUtils.isEmpty(region) && CONSENT_REGIONS.contains(region.toUpperCase(Locale.US));
    }

    /* nothing in the SDK records a consent, so none is given */
    public static boolean hasUserConsent(Context context) {
        return false;
    }

    public static boolean isPrivacyAllowed(Context context) {
        return hasUserConsent(context);
    }

    /* "pad" on a large screen, else "phone" */
    public static String getDeviceCategory() {
        Context context = AppHelper.getApplicationContext();
        if (context == null) {
            return "phone";
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }
}
