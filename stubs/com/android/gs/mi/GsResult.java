package com.android.gs.mi;

/**
 * Stand-in for the account host's result type: a code, the app it is for and the server's answer or error text.
 */
public class GsResult {
    public static final int CODE_OK = 0;
    public static final int CODE_ERROR = -1;

    public final int code;
    public final String appId;
    public final String data;

    public GsResult(int code, String appId, String data) {
        this.code = code;
        this.appId = appId;
        this.data = data;
    }
}
