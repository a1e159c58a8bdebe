/*
 * Encrypts and decrypts strings with a secret key built from the raw bytes of the given key
 * string. Ciphertext travels as Base64 text, and any failure makes either method return null.
 */
package com.bd.sdk.opensdk.core;

import android.text.TextUtils;
import android.util.Base64;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static String encrypt(String text,String tKey){
        String str = null;
        try {
            // The key string is turned into bytes with the platform default charset. A key whose
            // length the cipher rejects makes init throw, which is caught and yields null.
            SecretKeySpec key = new SecretKeySpec(tKey.getBytes(), XorStringDecoder.decode("", ""));
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("", ""));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] resultByte = cipher.doFinal(text.getBytes(XorStringDecoder.decode("", "")));
            // Flag 0 is Base64.DEFAULT, which may insert line breaks in long output. decrypt uses
            // the same flag, so it accepts this output.
            str = Base64.encodeToString(resultByte,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String decrypt(String text,String tKey){
        // Null or empty input returns null before any decoding.
        if (TextUtils.isEmpty(text)) {
            return  null;
        }
        String str =  null;
        try {
            byte[] bytes = Base64.decode(text,0);
            SecretKeySpec key = new SecretKeySpec(tKey.getBytes(), XorStringDecoder.decode("", ""));
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("", ""));
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] resultByte = cipher.doFinal(bytes);
            // The plaintext bytes are read with the platform default charset.
            str = new String(resultByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
