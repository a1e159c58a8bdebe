/*
 * Keeps a token string encrypted in local storage and reads it back. a(tokendata) joins
 * tokendata.a and tokendata.d with a separator, encrypts the pair with CryptoUtils.getKey(), wraps
 * it in a one-key JSON object and saves it through localstorage.a.a. b() reverses those steps, and
 * a() returns the part before the separator. a(Context) falls back to b(Context), which reads a
 * second entry through LocalStorage.getString and takes one value from the map built by b.a. The
 * public methods are static synchronized, so they share the class lock and a save never
 * interleaves with a read.
 */
package com.alipay.apmobilesecuritysdk.a.a;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.alipay.security.mobile.module.commonutils.crypto.CryptoUtils;
import com.alipay.security.mobile.module.localstorage.LocalStorage;

import java.util.Map;

import org.json.JSONObject;

public final class a {
    public static synchronized String a() {
        String tokenStr = b();
        if (com.alipay.security.mobile.module.commonutils.a.a(tokenStr)) {
            return null;
        }
        // String.split takes a regular expression; a value that yields fewer than two parts counts
        // as no token and gives null.
        String[] split = tokenStr.split(StringHelper.decode(""));
        if (split == null || split.length < 2) {
            return null;
        }
        return split[0];
    }

    public static synchronized String a(Context context) {
        String tokenStr = a();
        if (com.alipay.security.mobile.module.commonutils.a.a(tokenStr)) {
            return b(context);
        }
        return tokenStr;
    }

    public static synchronized void a(com.alipay.apmobilesecuritysdk.e.b tokendata) {
        String plaintext;
        // Saving happens only when tokendata.a passes the check and differs from the token already
        // stored, so an unchanged token is not encrypted and written again.
        if (!com.alipay.security.mobile.module.commonutils.a.a(tokendata.a) && !tokendata.a.equals(a()) && (plaintext = tokendata.a + StringHelper.decode("") + tokendata.d) != null) {
            try {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), plaintext);
                JSONObject json = new JSONObject();
                json.put(StringHelper.decode(""), encrypted);
                com.alipay.security.mobile.module.localstorage.a.a(StringHelper.decode(""), json.toString());
            } catch (Exception err) {
            }
        }
    }

    private static String b() {
        String rawJson = com.alipay.security.mobile.module.localstorage.a.a(StringHelper.decode(""));
        try {
            String encrypted = new JSONObject(rawJson).getString(StringHelper.decode(""));
            String decrypted = CryptoUtils.decrypt(CryptoUtils.getKey(), encrypted);
            return decrypted;
        }
        catch (Exception err) {
            // A missing entry, JSON that does not parse or a failed decryption all end here as
            // null, which a() also passes on as null.
            return null;
        }
    }

    /**
     * Returns null when nothing could be decrypted, but "" when b.a gives no map or anything
     * throws.
     */
    public static synchronized String b(Context context) {
        String str;
        try {
            String encryptedData = LocalStorage.getString(context, StringHelper.decode(""), StringHelper.decode(""), "");
            String decryptedData = null;
            if (!com.alipay.security.mobile.module.commonutils.a.a(encryptedData)) {
                decryptedData = CryptoUtils.decrypt(CryptoUtils.getKey(), encryptedData);
            }
            if (com.alipay.security.mobile.module.commonutils.a.a(decryptedData)) {
                str = null;
            } else {
                new b();
                Map<String, String> map = b.a(decryptedData);
                if (map != null) {
                    str = map.get(StringHelper.decode(""));
                } else {
                    str = "";
                }
            }
        }
        catch (Throwable th) {
            str = "";
        }
        return str;
    }

}
