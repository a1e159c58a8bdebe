package com.alipay.tscenter.biz.rpc.vkeydfp;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * Stand-in for the device fingerprint server's device data service (host).
 */
public interface DeviceDataReportService {
    DeviceDataReportResult reportStaticData(DeviceDataReportRequest request);
}
