package com.alipay.security.mobile.module.commonutils.crypto;

import com.miui.zeus.utils.HashUtils;

/**
 * A digest of a text: SHA-1 in lower-case hex, or "" when it can't be made.
 */
public final class d {
    public static String a(String text) {
        String hash = HashUtils.hash(text);
        return hash == null ? "" : hash;
    }
}
