/*
 * Performs one device-data upload on a background thread for
 * DeviceFingerprintClient.reportDeviceData, writing the outcome into the shared static lastReport
 * that the caller polls. Any throwable is turned into a failed result, so the polling loop ends at
 * once instead of running to its timeout.
 */
package com.alipay.security.mobile.module.fingerprint;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.alipay.security.mobile.module.commonutils.LogUtils;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

final class ReportTask implements Runnable {
    final DeviceFingerprintClient owner;
    final DeviceDataReportRequest request;
    
    ReportTask(DeviceFingerprintClient paramDeviceFingerprintClient,DeviceDataReportRequest paramRequest) {
        owner = paramDeviceFingerprintClient;
        request = paramRequest;
    }
    
    @Override
    public final void run() {
        try {
            // 上报设备静态数据
        	DeviceFingerprintClient.lastReport = owner.reportService.reportStaticData(request);
        } catch (Throwable e) {
        	// The failed result has success false and a resultCode built from a decoded prefix
        	// followed by the exception description.
        	DeviceFingerprintClient.lastReport = new DeviceDataReportResult();
        	DeviceFingerprintClient.lastReport.success = false;
        	DeviceFingerprintClient.lastReport.resultCode = new StringBuilder(StringHelper.decode("")).append(
    				LogUtils.describeException(e)).toString();
            LogUtils.describeException(e);
        }
    }
}
