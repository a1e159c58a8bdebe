package com.alipay.tscenter.biz.rpc.vkeydfp.request;

/**
 * Stand-in for the app-list command request of the device fingerprint server (host).
 */
public class AppListCmdRequest {
    public String os;
    public String apdid;
    public String userId;
    public String token;
}
