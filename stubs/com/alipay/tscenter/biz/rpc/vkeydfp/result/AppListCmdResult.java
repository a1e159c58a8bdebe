package com.alipay.tscenter.biz.rpc.vkeydfp.result;

/**
 * Stand-in for the app-list command the device fingerprint server answers (host).
 */
public class AppListCmdResult extends AppListResult {
    public String appListCmd;
    public String appListVer;
}
