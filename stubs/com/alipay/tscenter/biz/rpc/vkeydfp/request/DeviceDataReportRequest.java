package com.alipay.tscenter.biz.rpc.vkeydfp.request;

import java.util.Map;

/**
 * Stand-in for the device data report of the device fingerprint server (host).
 */
public class DeviceDataReportRequest {
    public String os;
    public String pubApdid;
    public String priApdid;
    public String token;
    public String umidToken;
    public String version;
    public String lastTime;
    public Map<String, String> dataMap;
}
