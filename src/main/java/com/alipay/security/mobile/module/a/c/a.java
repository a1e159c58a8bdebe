package com.alipay.security.mobile.module.a.c;

/**
 * Sends a log text; true when the server took it.
 */
public interface a {
    boolean a(String log);
}
