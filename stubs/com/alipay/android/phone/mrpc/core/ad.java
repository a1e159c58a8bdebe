package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for the RPC client's factory of service proxies (outside code).
 */
public abstract class ad {
    public abstract <T> T a(Class<T> service, e config);
}
