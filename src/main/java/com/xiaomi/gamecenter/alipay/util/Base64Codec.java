/*
 * Encodes bytes as Base64-style text and decodes it back. Characters are taken from a fixed
 * ALPHABET table, and a space is inserted after every fifteen four-character groups. Decoding maps
 * characters to 6-bit values by their ranges in decodeChar, skips whitespace, rebuilds three bytes
 * per group and stops at the first group that contains padding.
 */
package com.xiaomi.gamecenter.alipay.util;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec
{
  private static final char[] ALPHABET = StringHelper.decode("").toCharArray();
  
  /**
   * A to Z map to 0 to 25, a to z to 26 to 51, and 0 to 9 to 52 to 61. Padding counts as zero, and
   * any other character throws RuntimeException; for example 'c' gives 2 + 26 = 28.
   */
  private static int decodeChar(char chr)
  {
    if ((chr >= 'A') && (chr <= 'Z')) {
      return chr - 'A';
    }
    if ((chr >= 'a') && (chr <= 'z')) {
      return chr - 'a' + 26;
    }
    if ((chr >= '0') && (chr <= '9')) {
      return chr - '0' + 26 + 26;
    }
    switch (chr)
    {
    case '+': 
      return 62;
    case '/': 
      return 63;
    case '=': 
      return 0;
    }
    throw new RuntimeException(StringHelper.decode("") + chr);
  }
  
  public static String encode(byte[] data)
  {
    int len = data.length;
    // Only an initial capacity; the buffer grows as needed.
    StringBuffer encodeRes = new StringBuffer(data.length * 3 / 2);
    // The loop runs while three full bytes remain; for 4 bytes end is 1, so one group is encoded
    // and one byte is left over.
    int end = len - 3;
    int i = 0;
    int loopCount = 0;
    while (i <= end)
    {
      // Packs three bytes into 24 bits; the bytes 0x4D 0x61 0x6E give 0x4D616E, which splits into
      // the ALPHABET indices 19, 22, 5 and 46.
      int d = (data[i] & 0xFF) << 16 | (data[(i + 1)] & 0xFF) << 8 | data[(i + 2)] & 0xFF;
      
      encodeRes.append(ALPHABET[(d >> 18 & 0x3F)]);
      encodeRes.append(ALPHABET[(d >> 12 & 0x3F)]);
      encodeRes.append(ALPHABET[(d >> 6 & 0x3F)]);
      encodeRes.append(ALPHABET[(d & 0x3F)]);
      
      i += 3;
      // a space follows every 15 groups of four characters
      if (loopCount++ >= 14)
      {
        encodeRes.append(" ");
        loopCount = 0;
      }
    }
    // Two leftover bytes produce three characters followed by the padding string, and one leftover
    // byte produces two; with no bytes left, as for empty input, nothing is appended.
    if (i == len - 2)
    {
      int d = (data[i] & 0xFF) << 16 | (data[(i + 1)] & 0xFF) << 8;
      
      encodeRes.append(ALPHABET[(d >> 18 & 0x3F)]);
      encodeRes.append(ALPHABET[(d >> 12 & 0x3F)]);
      encodeRes.append(ALPHABET[(d >> 6 & 0x3F)]);
      encodeRes.append(StringHelper.decode(""));
    }
    else if (i == len - 1)
    {
      int d = (data[i] & 0xFF) << 16;
      
      encodeRes.append(ALPHABET[(d >> 18 & 0x3F)]);
      encodeRes.append(ALPHABET[(d >> 12 & 0x3F)]);
      encodeRes.append(StringHelper.decode(""));
    }
    String encodedString = encodeRes.toString();
    
    return encodedString;
  }
  
  /**
   * Assumes that each group after whitespace has four characters; a shorter trailing group makes
   * charAt throw StringIndexOutOfBoundsException.
   */
  private static void decodeToStream(String argStr, OutputStream out)
    throws IOException
  {
    int sLen = argStr.length();
    int i = 0;
    for (;;)
    {
      // skip whitespace between groups
      while ((i < sLen) && (argStr.charAt(i) <= ' ')) {
        i++;
      }
      if (i == sLen) {
        return;
      }
      int tri = (decodeChar(argStr.charAt(i)) << 18) + (decodeChar(argStr.charAt(i + 1)) << 12) + (decodeChar(argStr.charAt(i + 2)) << 6) + decodeChar(argStr.charAt(i + 3));
      
      out.write(tri >> 16 & 0xFF);
      // Padding in the third position means the group held one byte, so decoding ends there and
      // any later text is ignored.
      if (argStr.charAt(i + 2) == '=') {
        return;
      }
      out.write(tri >> 8 & 0xFF);
      // Padding in the fourth position means two bytes, which also ends decoding.
      if (argStr.charAt(i + 3) == '=') {
        break;
      }
      out.write(tri & 0xFF);
      
      i += 4;
    }
    return;
  }
  
  public static byte[] decode(String s)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      decodeToStream(s, bos);
    }
    catch (IOException e)
    {
      // An IOException becomes an unchecked exception with no message, which lets decode avoid
      // declaring checked exceptions.
      throw new RuntimeException();
    }
    byte[] decodedBytes = bos.toByteArray();
    try
    {
      bos.close();
    }
    catch (IOException ex)
    {
      System.err.println(StringHelper.decode("") + ex.toString());
    }
    return decodedBytes;
  }
}
