package com.alipay.security.mobile.module.fingerprint;

/**
 * A request of an operation type with its parameters, to be written as the request body.
 */
public abstract class b {
    protected String a;
    protected Object b;

    public b(String operationType, Object params) {
        this.a = operationType;
        this.b = params;
    }

    /* sets the request's extra payload */
    public abstract void a(Object payload);

    /* the request body */
    public abstract byte[] a();
}
