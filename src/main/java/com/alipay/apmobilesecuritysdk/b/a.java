/*
 * Holds seven strings and renders them as a single record line in toString: the current time in a
 * fixed format, then each field after its own prefix, in constructor order. The last three fields
 * (e, f, g) are cut to their first 20 characters when they pass the check and are 20 characters or
 * longer. The time is read on each toString call, so two calls on one object can give different
 * text.
 */
package com.alipay.apmobilesecuritysdk.b;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class a {
    private String token;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private String g;

    public a(String tokenstr, String imeistr, String imsistr, String macstr, String sign, String appkey, String publickey) {
        this.token = tokenstr;
        this.b = imeistr;
        this.c = imsistr;
        this.d = macstr;
        this.e = sign;
        this.f = appkey;
        this.g = publickey;
    }

    @Override
    public final String toString() {
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(StringHelper.decode(""));
        StringBuffer tmpBuffer = new StringBuffer(sdf.format(Calendar.getInstance().getTime()));
        StringBuffer retval = tmpBuffer.append(new StringBuilder(StringHelper.decode("")).append(token).toString()).append(new StringBuilder(StringHelper.decode("")).append(b).toString()).append(new StringBuilder(StringHelper.decode("")).append(c).toString()).append(new StringBuilder(StringHelper.decode("")).append(d).toString());
        // values of 20 characters or more are cut to their first 20
        StringBuilder prefix;
        String shortened;
        // For example, a 32-character e contributes e.substring(0, 20), its first 20 characters,
        // while a 19-character e is appended whole.
        if (!com.alipay.security.mobile.module.commonutils.a.a(e) && e.length() >= 20) {
            prefix = new StringBuilder(StringHelper.decode(""));
            shortened = e.substring(0, 20);
        } else {
            prefix = new StringBuilder(StringHelper.decode(""));
            shortened = e;
        }
        tmpBuffer = retval.append(prefix.append(shortened).toString());
        if (!com.alipay.security.mobile.module.commonutils.a.a(f) && f.length() >= 20) {
            prefix = new StringBuilder(StringHelper.decode(""));
            shortened = f.substring(0, 20);
        } else {
            prefix = new StringBuilder(StringHelper.decode(""));
            shortened = f;
        }
        retval = tmpBuffer.append(prefix.append(shortened).toString());
        if (!com.alipay.security.mobile.module.commonutils.a.a(g) && g.length() >= 20) {
            prefix = new StringBuilder(StringHelper.decode(""));
            shortened = g.substring(0, 20);
        } else {
            prefix = new StringBuilder(StringHelper.decode(""));
            shortened = g;
        }
        // retval and tmpBuffer point to the same StringBuffer, since append returns the buffer it
        // was called on.
        retval = retval.append(prefix.append(shortened).toString());
        return retval.toString();
    }
}
