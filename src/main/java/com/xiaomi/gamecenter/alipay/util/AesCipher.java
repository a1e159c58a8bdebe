/*
 * Static AES helpers plus hex conversion. The String-key and WithIv methods compute the IV from
 * the key bytes through HashUtils.digestBytes, so decryption needs only the key to rebuild it. The
 * NoIv methods initialise the cipher without an IV. Every variant requires a key of 16. The
 * String-key and NoIv methods wrap each failure, including their own key checks, in a generic
 * Exception that keeps the original as its cause. The WithIv methods throw
 * IllegalArgumentException for a bad key and let crypto exceptions pass through unwrapped.
 */
package com.xiaomi.gamecenter.alipay.util;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
  /**
   * Turns each byte into two uppercase hex digits, so n bytes give 2n characters; for example byte
   * -1 becomes 255 after masking, then "ff", then "FF".
   */
  public static String toHexString(byte[] b)
  {
    String result = "";
    for (int i = 0; i < b.length; i++)
    {
      String hex = Integer.toHexString(b[i] & 0xFF);
      // Integer.toHexString gives a single digit for values below 16, for example 10 becomes "a",
      // so a prefix is added to keep every byte two characters wide.
      if (hex.length() == 1) {
        hex = StringHelper.decode("") + hex;
      }
      result += hex;
    }
    return result.toUpperCase();
  }
  
  /**
   * Inverse of toHexString: "0A1F" gives the bytes 10 and 31. A null or odd-length string gives
   * null, an empty string gives an empty array, and a non-hex pair throws NumberFormatException.
   */
  public static byte[] hexToBytes(String hexString)
  {
    if (hexString == null) {
      return null;
    }
    int len = hexString.length();
    if (len % 2 == 1) {
      return null;
    }
    byte[] b = new byte[len / 2];
    for (int i = 0; i != b.length; i++) {
      b[i] = ((byte)Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16));
    }
    return b;
  }
  
  public static byte[] aesEncrypt(String message, String key)
    throws Exception
  {
    try
    {
      if (key == null) {
        throw new Exception(StringHelper.decode(""));
      }
      // The check counts characters, but the key bytes come from getBytes() in the default
      // charset, so a 16-character key with non-ASCII characters can give more than 16 bytes and
      // then fail in cipher.init inside the wrapper.
      if (key.length() != 16) {
        throw new Exception(StringHelper.decode(""));
      }
      byte[] raw = key.getBytes();
      SecretKeySpec skeySpec = new SecretKeySpec(raw, StringHelper.decode(""));
      Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
      // Mode 1 is Cipher.ENCRYPT_MODE; the IV comes from the key itself, which aesDecrypt repeats
      // to reverse the operation.
      cipher.init(1, skeySpec, new IvParameterSpec(HashUtils.digestBytes(key.getBytes())));
      
      return cipher.doFinal(message.getBytes());
    }
    catch (Exception e)
    {
      throw new Exception(StringHelper.decode(""), e);
    }
  }
  
  public static byte[] aesEncryptWithIv(String message, byte[] key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // An empty key gets its own message before the general length check; these exceptions are
    // thrown directly, not wrapped.
    if ((key == null) || (key.length == 0)) {
      throw new IllegalArgumentException(StringHelper.decode(""));
    }
    if (key.length != 16) {
      throw new IllegalArgumentException(StringHelper.decode(""));
    }
    SecretKeySpec skeySpec = new SecretKeySpec(key, StringHelper.decode(""));
    Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
    cipher.init(1, skeySpec, new IvParameterSpec(HashUtils.digestBytes(key)));
    
    return cipher.doFinal(message.getBytes());
  }
  
  public static byte[] aesDecrypt(byte[] encrypted, String key)
    throws Exception
  {
    try
    {
      if (key == null) {
        throw new Exception(StringHelper.decode(""));
      }
      if (key.length() != 16) {
        throw new Exception(StringHelper.decode(""));
      }
      byte[] raw = key.getBytes();
      SecretKeySpec skeySpec = new SecretKeySpec(raw, StringHelper.decode(""));
      Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
      // Mode 2 is Cipher.DECRYPT_MODE with the same key-derived IV as aesEncrypt, so data
      // encrypted there decrypts only with the identical 16-character key.
      cipher.init(2, skeySpec, new IvParameterSpec(HashUtils.digestBytes(key.getBytes())));
      return cipher.doFinal(encrypted);
    }
    catch (Exception e)
    {
      throw new Exception(StringHelper.decode(""), e);
    }
  }
  
  public static byte[] aesEncryptNoIv(byte[] message, byte[] key)
    throws Exception
  {
    try
    {
      if (key == null)
      {
        System.out.print(StringHelper.decode(""));
        throw new Exception(StringHelper.decode(""));
      }
      if (key.length != 16) {
        throw new Exception(StringHelper.decode(""));
      }
      SecretKeySpec skeySpec = new SecretKeySpec(key, StringHelper.decode(""));
      Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
      // No IvParameterSpec is given, so the result can only be reversed by aesDecryptNoIv with the
      // same key bytes.
      cipher.init(1, skeySpec);
      
      return cipher.doFinal(message);
    }
    catch (Exception e)
    {
      throw new Exception(StringHelper.decode(""), e);
    }
  }
  
  public static byte[] aesDecryptNoIv(byte[] encrypted, byte[] key)
    throws Exception
  {
    try
    {
      if (key == null)
      {
        System.out.print(StringHelper.decode(""));
        throw new Exception(StringHelper.decode(""));
      }
      if (key.length != 16) {
        throw new Exception(StringHelper.decode(""));
      }
      SecretKeySpec skeySpec = new SecretKeySpec(key, StringHelper.decode(""));
      Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
      cipher.init(2, skeySpec);
      return cipher.doFinal(encrypted);
    }
    catch (Exception e)
    {
      throw new Exception(StringHelper.decode(""), e);
    }
  }
  
  /**
   * Counterpart of aesEncryptWithIv; the token listener uses it to open the payload field of the
   * payment reply.
   */
  public static byte[] aesDecryptWithIv(byte[] encrypted, byte[] key)
    throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    if ((key == null) || (key.length == 0)) {
      throw new IllegalArgumentException(StringHelper.decode(""));
    }
    if (key.length != 16) {
      throw new IllegalArgumentException(StringHelper.decode(""));
    }
    SecretKeySpec skeySpec = new SecretKeySpec(key, StringHelper.decode(""));
    Cipher cipher = Cipher.getInstance(StringHelper.decode(""));
    cipher.init(2, skeySpec, new IvParameterSpec(HashUtils.digestBytes(key)));
    
    return cipher.doFinal(encrypted);
  }
}
