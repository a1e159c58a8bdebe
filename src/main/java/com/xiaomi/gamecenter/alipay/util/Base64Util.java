/*
 * Wraps Android Base64 with the URL-safe alphabet; encode emits one unwrapped line and then
 * replaces every match of one pattern with another string.
 */
package com.xiaomi.gamecenter.alipay.util;

import android.util.Base64;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

public final class Base64Util
{

    public Base64Util()
    {
    }

    public static String encode(byte abyte0[])
    {
         return Base64.encodeToString(abyte0, Base64.URL_SAFE | Base64.NO_WRAP).replaceAll(StringHelper.decrypt("WQ=="), StringHelper.decrypt("Sg=="));
    }

    public static byte[] decode(String s)
    {
        return Base64.decode(s, Base64.URL_SAFE);
    }
}
