package com.alipay.security.mobile.module.data.model;

/**
 * A stored value (a) and the token (b) kept beside it.
 */
public final class TokenInfo {
    public final String a;
    public final String b;

    public TokenInfo(String storedValue, String token) {
        this.a = storedValue;
        this.b = token;
    }
}
