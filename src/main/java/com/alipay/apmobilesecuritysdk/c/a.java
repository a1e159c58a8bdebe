/*
 * Builds a map describing the calling app: its package name, its version name, two fixed entries
 * and a signature entry. The signature comes from f.a.a over a device value and both parts of the
 * stored TokenInfo. It is computed only when neither part fails the check; otherwise the entry
 * holds "". A new map is returned on every call.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.HashMap;
import java.util.Map;

public final class a {
    public static synchronized Map<String, String> a(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(StringHelper.decode(""), context.getPackageName());
        map.put(StringHelper.decode(""), b(context));
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        map.put(StringHelper.decode(""), StringHelper.decode(""));
        String equipmentSignature = "";
        String signatureKey = StringHelper.decode("");
        com.alipay.security.mobile.module.data.model.TokenInfo deviceInfo = com.alipay.apmobilesecuritysdk.storage.SecureStore.getDeviceInfo(context);
        String secondPart = deviceInfo.b;
        String firstPart = deviceInfo.a;
        if (!(com.alipay.security.mobile.module.commonutils.a.a(secondPart) || com.alipay.security.mobile.module.commonutils.a.a(firstPart))) {
            com.alipay.security.mobile.module.deviceinfo.b.a();
            equipmentSignature = com.alipay.apmobilesecuritysdk.f.a.a(com.alipay.security.mobile.module.deviceinfo.b.m(context), firstPart, secondPart);
        }
        map.put(signatureKey, equipmentSignature);
        return map;
    }

    private static String b(Context context) {
        try {
            // Only versionName is read; any lookup failure, such as a missing package, returns a
            // fixed fallback string instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionName;
        }
        catch (Exception e) {
            return StringHelper.decode("");
        }
    }

}
