package com.alipay.security.mobile.module.fingerprint;

import java.lang.reflect.Type;

/**
 * A response body to be read into a value of the expected type.
 */
public abstract class a {
    protected Type a;
    protected byte[] b;

    public a(Type type, byte[] responseData) {
        this.a = type;
        this.b = responseData;
    }

    /* the value the response carries */
    public abstract Object a();
}
