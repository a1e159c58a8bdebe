package com.alipay.apmobilesecuritysdk.f;

/**
 * Signs device values: the digest of the three parts joined.
 */
public final class a {
    public static String a(String value, String first, String second) {
        return com.alipay.security.mobile.module.commonutils.crypto.d.a(
                com.alipay.security.mobile.module.commonutils.a.c(value)
                        + com.alipay.security.mobile.module.commonutils.a.c(first)
                        + com.alipay.security.mobile.module.commonutils.a.c(second));
    }
}
