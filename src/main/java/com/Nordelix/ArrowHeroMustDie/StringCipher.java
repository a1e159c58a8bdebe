package com.Nordelix.ArrowHeroMustDie;

import com.xiaomi.gamecenter.alipay.util.Base64Codec;

import java.io.UnsupportedEncodingException;

public final class StringCipher {
    public static String decode(String string, String string2) {
        String string3;
        try {
            string3 = new String(StringCipher.xor(Base64Codec.decode(string), string2), XorStringDecoder.decode("MTEgS0o=", "deffry4^50"));
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            string3 = new String(StringCipher.xor(Base64Codec.decode(string), string2));
        }
        return string3;
    }

    // XORs the bytes in place with the key, repeating the key as needed.
    private static byte[] xor(byte[] bytes, String string) {
        int length = bytes.length;
        int keyLength = string.length();
        int i = 0;
        int keyIndex = 0;
        while (length > i) {
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
            bytes[i] = (byte)(bytes[i] ^ string.charAt(keyIndex));
            ++i;
            ++keyIndex;
        }
        return bytes;
    }

}
