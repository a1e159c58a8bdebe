/*
 * Symmetric string encryption that returns Base64 text from Base64Codec, using a fixed IV and a
 * key padded or cut to 16 bytes by buildKey. encryptWithPrefix and decryptWithPrefix carry their
 * key inside the message. The key is a short random prefix that starts with a digit giving its own
 * length. The prefix is written in front of the cipher text, so decryption needs no separate key.
 */
package com.xiaomi.gamecenter.alipay.util;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper
{
  // the random prefix is used as the key and is prepended to the cipher text
  public static String encryptWithPrefix(String value)
  {
    String encryptValue = null;
    try
    {
      // The generator is seeded with the current time, and nextInt(10) gives a length from 0 to 9.
      Random r = new Random(new Date().getTime());
      int prefixLen = r.nextInt(10);
      // The prefix is that digit followed by the first prefixLen characters of a UUID with the
      // decoded pattern removed; for example length 3 gives a four-character prefix such as "3"
      // plus three UUID characters.
      String prefix = prefixLen + UUID.randomUUID().toString().replace(StringHelper.decode(""), "").substring(0, prefixLen);
      encryptValue = encrypt(prefix, value);
      encryptValue = prefix + encryptValue;
    }
    catch (Exception e)
    {
      // On failure the method returns null; a failure inside encrypt itself is caught there
      // instead.
      e.printStackTrace();
    }
    return encryptValue;
  }
  
  public static String encrypt(String key, String value)
  {
    // Null or empty input returns "" without touching the cipher.
    if ((value == null) || (value.equals(""))) {
      return "";
    }
    // If the cipher step throws, this empty array is what gets encoded, and Base64Codec.encode of
    // an empty array returns "".
    byte[] encryptBytes = new byte[0];
    try
    {
      SecretKeySpec enKey = buildKey(key);
      Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
      IvParameterSpec iv = new IvParameterSpec(StringHelper.decode("").getBytes());
      cipher.init(1, enKey, iv);
      encryptBytes = cipher.doFinal(value.getBytes(StringHelper.decode("")));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Base64Codec base64Codec = new Base64Codec();
    return base64Codec.encode(encryptBytes);
  }
  
  /**
   * Encrypts a fixed value and prints it, then decrypts a fixed cipher text with the same key and
   * prints the result.
   */
  public static void selfTest(String... args)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    String key = StringHelper.decode("");
    String value = StringHelper.decode("");
    String encryptValue = encrypt(key, value);
    System.out.println(encryptValue);
    
    String decryptValue = decrypt(key, StringHelper.decode(""));
    System.out.println(decryptValue);
  }
  
  public static String decryptWithPrefix(String encryptValue)
  {
    String value = null;
    try
    {
      // Reads the length digit back: for "3abcXYZ..." prefixLen is 3, the key is rebuilt as
      // "3abc", and the cipher text starts at index 4. A non-digit first character or a string
      // that is too short ends in the catch, and the method returns null.
      int prefixLen = Integer.valueOf(encryptValue.substring(0, 1)).intValue();
      String prefix = prefixLen + encryptValue.substring(1, prefixLen + 1);
      String encryptValue2 = encryptValue.substring(prefixLen + 1);
      value = decrypt(prefix, encryptValue2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return value;
  }
  
  /**
   * Unlike encrypt, this throws every failure to the caller, including a Base64Codec
   * RuntimeException for a bad character.
   */
  public static String decrypt(String key, String value)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    SecretKeySpec enKey = buildKey(key);
    Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
    IvParameterSpec iv = new IvParameterSpec(StringHelper.decode("").getBytes());
    cipher.init(2, enKey, iv);
    Base64Codec base64Codec = new Base64Codec();
    byte[] decryptBytes = cipher.doFinal(base64Codec.decode(value));
    return new String(decryptBytes);
  }
  
  /**
   * Copies at most 16 bytes of the key and leaves the rest zero, so "3abc" becomes four key bytes
   * followed by twelve zeros, and any bytes past the sixteenth are ignored.
   */
  private static SecretKeySpec buildKey(String key)
    throws UnsupportedEncodingException
  {
    byte[] keyBytes = key.getBytes(StringHelper.decode(""));
    byte[] realKeys = new byte[16];
    for (int i = 0; (i < keyBytes.length) && (i < 16); i++) {
      realKeys[i] = keyBytes[i];
    }
    return new SecretKeySpec(realKeys, StringHelper.decode(""));
  }
}
