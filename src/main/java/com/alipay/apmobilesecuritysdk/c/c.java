/*
 * Gathers device identifiers and other device values into one map. Five identifiers are read live,
 * and any that fails the check is replaced by the matching value from the record returned by
 * e.c.a(context). The merged five are written as JSON through two f.c.a overloads, one of them
 * taking the context. Only then is the map filled with those five and with many other deviceinfo
 * values. A failure while writing is passed to commonutils.d.a and does not stop the map from
 * being built.
 */
package com.alipay.apmobilesecuritysdk.c;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class c {
    public static Map<String, String> a(Context context) {
        // This instance is used only for c() when filling the map; the other deviceinfo calls are
        // static.
        com.alipay.security.mobile.module.deviceinfo.b deviceInfo = com.alipay.security.mobile.module.deviceinfo.b.a();
        Map<String, String> map = new HashMap<String, String>();
        // When this record is null, the live values are kept exactly as read, even if they fail
        // the check.
        com.alipay.apmobilesecuritysdk.e.d deviceIds = com.alipay.apmobilesecuritysdk.e.c.a(context);
        String imei = com.alipay.security.mobile.module.deviceinfo.b.a(context);
        String imsi = com.alipay.security.mobile.module.deviceinfo.b.b(context);
        String mac = com.alipay.security.mobile.module.deviceinfo.b.h(context);
        String systemId = com.alipay.security.mobile.module.deviceinfo.b.h();
        String extraId = com.alipay.security.mobile.module.deviceinfo.b.j(context);
        // missing values fall back to the stored ones
        if (deviceIds != null) {
            if (com.alipay.security.mobile.module.commonutils.a.a(imei)) {
                imei = com.alipay.security.mobile.module.commonutils.a.c(deviceIds.imei);
            }
            if (com.alipay.security.mobile.module.commonutils.a.a(imsi)) {
                imsi = com.alipay.security.mobile.module.commonutils.a.c(deviceIds.b);
            }
            if (com.alipay.security.mobile.module.commonutils.a.a(mac)) {
                mac = com.alipay.security.mobile.module.commonutils.a.c(deviceIds.c);
            }
            if (com.alipay.security.mobile.module.commonutils.a.a(systemId)) {
                systemId = com.alipay.security.mobile.module.commonutils.a.c(deviceIds.d);
            }
            if (com.alipay.security.mobile.module.commonutils.a.a(extraId)) {
                extraId = com.alipay.security.mobile.module.commonutils.a.c(deviceIds.e);
            }
        }
        // The merged values are packed again so that the JSON written below holds the fallbacks as
        // well as the live reads.
        com.alipay.apmobilesecuritysdk.e.d deviceIds2 = new com.alipay.apmobilesecuritysdk.e.d(imei, imsi, mac, systemId, extraId);
        try {
            // With a null context the writes are skipped, but the map below is still built from
            // the same calls.
            if (context != null) {
                JSONObject jsonObject = new JSONObject();
                // Each JSON value goes through commonutils.a.c, while the map below receives the
                // same identifiers without it.
                jsonObject.put(StringHelper.decode(""), com.alipay.security.mobile.module.commonutils.a.c(deviceIds2.imei));
                jsonObject.put(StringHelper.decode(""), com.alipay.security.mobile.module.commonutils.a.c(deviceIds2.b));
                jsonObject.put(StringHelper.decode(""), com.alipay.security.mobile.module.commonutils.a.c(deviceIds2.c));
                jsonObject.put(StringHelper.decode(""), com.alipay.security.mobile.module.commonutils.a.c(deviceIds2.d));
                jsonObject.put(StringHelper.decode(""), com.alipay.security.mobile.module.commonutils.a.c(deviceIds2.e));
                String jsonString = jsonObject.toString();
                com.alipay.apmobilesecuritysdk.f.c.a(StringHelper.decode(""), StringHelper.decode(""), jsonString);
                // The same JSON string is written twice, once through the overload without a
                // context and once through the one with it.
                com.alipay.apmobilesecuritysdk.f.c.a(context, StringHelper.decode(""), StringHelper.decode(""), jsonString);
            }
        } catch (Exception th) {
            com.alipay.security.mobile.module.commonutils.d.a(th);
        }
        // Apart from the five merged identifiers, the values come from deviceinfo calls made at
        // this point; the two puts given "" always store an empty value.
        map.put(StringHelper.decode(""), imei);
        map.put(StringHelper.decode(""), imsi);
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.d(context));
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.e(context));
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.f(context));
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.g(context));
        map.put(StringHelper.decode(""), mac);
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.i(context));
        map.put(StringHelper.decode(""), extraId);
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.b());
        map.put(StringHelper.decode(""), deviceInfo.c());
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.d());
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.e());
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.f());
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.g());
        map.put(StringHelper.decode(""), "");
        map.put(StringHelper.decode(""), systemId);
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.k(context));
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.i());
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.c(context));
        map.put(StringHelper.decode(""), "");
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.j());
        map.put(StringHelper.decode(""), com.alipay.security.mobile.module.deviceinfo.b.l(context));
        return map;
    }

}
