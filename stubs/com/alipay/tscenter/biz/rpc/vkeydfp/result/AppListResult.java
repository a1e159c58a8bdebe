package com.alipay.tscenter.biz.rpc.vkeydfp.result;

/**
 * Stand-in for a result of the device fingerprint server (host).
 */
public class AppListResult {
    public boolean success;
    public String resultCode;
}
