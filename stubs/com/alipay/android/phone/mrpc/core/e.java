package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for the RPC client's per-service settings (outside code): the client id sent with each call (a).
 */
public class e {
    public String a;
}
