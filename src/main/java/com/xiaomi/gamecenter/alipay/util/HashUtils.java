package com.xiaomi.gamecenter.alipay.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** The 16-byte MD5 of the data: the AES initialisation vector derived from the key. */
    public static byte[] digestBytes(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
