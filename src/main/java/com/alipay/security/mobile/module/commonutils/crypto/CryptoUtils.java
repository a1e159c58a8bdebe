package com.alipay.security.mobile.module.commonutils.crypto;

import com.xiaomi.gamecenter.alipay.util.AesHelper;

/**
 * Encrypts the values the SDK keeps on the device, with the tree's AES helper. The SDK's own key is not in the
 * code, so the key is left blank.
 */
public final class CryptoUtils {
    private static final String KEY = "";

    public static String getKey() {
        return KEY;
    }

    public static String encrypt(String key, String value) {
        return AesHelper.encrypt(key, value);
    }

    /* null when the value can't be decrypted */
    public static String decrypt(String key, String value) {
        try {
            return AesHelper.decrypt(key, value);
        } catch (Exception e) {
            return null;
        }
    }
}
