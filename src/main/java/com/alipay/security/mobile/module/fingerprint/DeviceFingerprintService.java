package com.alipay.security.mobile.module.fingerprint;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * The device fingerprint server's calls: report the device's data, send a log, ask for the app-list command.
 */
public interface DeviceFingerprintService {
    DeviceDataReportResult reportDeviceData(DeviceDataReportRequest request);

    boolean reportLog(String errorMsg);

    AppListResult queryAppList(String os, String userId, String token, String apdid);
}
