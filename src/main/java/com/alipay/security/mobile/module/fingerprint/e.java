/*
 * Builds an RPC request body as URL-encoded form data: a payload set through a(Object), two values
 * from the superclass and the integer given to the constructor become name-value pairs, which are
 * formatted and returned as bytes.
 */
package com.alipay.security.mobile.module.fingerprint;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class e extends b {

    /**
     * Payload from a(Object); it stays null until that call, and while null no pair is sent for
     * it.
     */
    private Object d;
    private int    c;

    public e(int paramInt, String operationType, Object paramObject) {
        super(operationType, paramObject);
        this.c = paramInt;
    }

    @Override
    public final void a(Object payload) {
        this.d = payload;
    }

    /** Encodes the request as URL-encoded form data. */
    @Override
    public final byte[] a() {
        try {
            List<NameValuePair> loList = new ArrayList<NameValuePair>();

            // The payload pair is added only when set, so later pairs shift position when it is
            // absent.
            if (d != null) {
                loList.add(new BasicNameValuePair(StringHelper.decode(""), com.alipay.json.codec.ValueEncoder
                    .encode(d)));
            }

            loList.add(new BasicNameValuePair(StringHelper.decode(""), this.a));
            // The integer is sent as decimal text, e.g. 3 becomes "3".
            loList
                .add(new BasicNameValuePair(StringHelper.decode(""), (c) + ""));
            new StringBuilder(StringHelper.decode("")).append(this.b);
            // A null value still gets a pair, carrying a fixed string rather than an encoded null.
            loList.add(new BasicNameValuePair(StringHelper.decode(""), this.b == null ? (StringHelper.decode(""))
                                                                                   : com.alipay.json.codec.ValueEncoder
                                                                                       .encode(this.b)));
            return URLEncodedUtils.format(loList, StringHelper.decode("")).getBytes();
        } catch (Exception _e) {
            throw new com.alipay.android.phone.mrpc.core.c(Integer.valueOf(9), (new StringBuilder(
                StringHelper.decode(""))).append(this.b)
                .append(StringHelper.decode("")).append(_e).toString(), _e);
        }
    }
}
