package com.alipay.tscenter.biz.rpc.vkeydfp.result;

/**
 * Stand-in for the device fingerprint server's answer to a device data report (host).
 */
public class DeviceDataReportResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String token;
    public String vkeySwitch;
    public String appListVer;
}
