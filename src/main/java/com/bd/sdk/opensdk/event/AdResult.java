package com.bd.sdk.opensdk.event;

/**
 * The server's answer to an upload: the status code, whether it was taken, and whether retrying is useless.
 */
public class AdResult {
    public final int code;
    public final boolean success;
    public final boolean fatal;

    public AdResult(int code, boolean success, boolean fatal) {
        this.code = code;
        this.success = success;
        this.fatal = fatal;
    }
}
