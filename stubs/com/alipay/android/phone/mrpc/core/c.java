package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for the RPC client's exception (outside code: the Alipay mobile RPC library): a failed call with its code.
 */
public class c extends RuntimeException {
    private final Integer code;

    public c(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public c(Integer code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
