/*
 * Keeps one shared client per process that, when built, creates three remote service stubs from an
 * RPC factory configured with the stored apdid, then uses them to upload device data, send error
 * logs and request an app-list command. Device-data upload runs on a separate thread through
 * ReportTask, and the caller polls the static lastReport field until that task fills it or about
 * five minutes pass. Failures while building leave service fields null, and the methods guard or
 * catch failures rather than throwing them to the caller.
 */
package com.alipay.security.mobile.module.fingerprint;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.alipay.android.phone.mrpc.core.ad;
import com.alipay.android.phone.mrpc.core.e;
import com.alipay.android.phone.mrpc.core.o;
import com.alipay.security.mobile.module.commonutils.LogUtils;
import com.alipay.security.mobile.module.commonutils.StringUtils;
import com.alipay.security.mobile.module.fingerprint.apdidstore.ApdidStore;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.vkeydfp.AppListCmdService;
import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceFingerprintClient implements DeviceFingerprintService {
    private static DeviceFingerprintClient instance           = null;

    /** 上下文 */
    private Context                        context            = null;

    /** RPC接口*/
    private ad                        rpcProxy           = null;

    /** 网络日志服务接口 */
    private BugTrackMessageService         bugTrackService    = null;

    /** 设备数据上报服务*/
    DeviceDataReportService               reportService      = null;

    /**最后一次上报数据的结果 */
    static DeviceDataReportResult         lastReport         = null;

    /**上传AppList指令服务接口 */
    private AppListCmdService appListService =null;

    /**
     * 取得DeviceFingerprintClient的实例对象
     *
     * @return DeviceFingerprintClient
     */
    public static synchronized DeviceFingerprintClient getInstance(Context context) {
        // Only the first caller's context is kept; later calls get the same object whatever
        // context they pass.
        if (null == instance) {
            instance = new DeviceFingerprintClient(context);
        }

        return instance;
    }

    /**
     * 构造函数
     *
     * @param context 外部上下文
     */
    private DeviceFingerprintClient(Context context) {
        this.context = context;
        try {
            // 构造RPC配置实例
            e config = new e();
            // The apdid is read once here, so a later ApdidStore.setApdid does not reach the stubs
            // built below.
            config.a = ApdidStore.getApdid();
            // 初始化RPC代理
            this.rpcProxy = new o(context);
            bugTrackService = this.rpcProxy.a(BugTrackMessageService.class, config);
            reportService = this.rpcProxy.a(DeviceDataReportService.class, config);
            appListService = this.rpcProxy.a(AppListCmdService.class,config);
        } catch (Exception e) {
            // The failure is only logged and the object is still returned by getInstance, so any
            // stub not yet created stays null for the life of the process.
            LogUtils.logException(e);
        }
    }

    /**
     * 上传设备静态信息
     */
    @Override
    public final DeviceDataReportResult reportDeviceData(DeviceDataReportRequest deviceDataReportRequest) {
        if (reportService != null) {
            try {
                // Cleared first so the poll below waits for this call's result rather than
                // returning an earlier one.
                lastReport = null;
                new Thread(new ReportTask(this,deviceDataReportRequest)).start();
                // The loop sleeps at most 6001 times at 50 ms as waitTime falls from 300000 to
                // -50, about five minutes, and ends early once ReportTask writes lastReport.
                int waitTime = 300 * 1000;
                int sleepTime = 50;
                while (lastReport == null && waitTime >= 0) { 
                	Thread.sleep(sleepTime); 
                	waitTime -= sleepTime; 
                } 
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        // Because lastReport is static, a null reportService returns whatever an earlier call left
        // there, and a timeout returns null.
        return lastReport;
    }

    /**
     * 向服务端发送应用日志.
     *
     * @param errorMsg 异常堆栈
     */
    @Override
    public final boolean reportLog(String errorMsg) {
        // Empty messages give false without any network call.
        if (StringUtils.isEmpty(errorMsg)) {
            return false;
        }

        boolean result = false;
        if (bugTrackService != null) {
            String response = null;

            // The message goes through StringUtils.encode before sending; any exception leaves
            // response null and so the result false.
            try {
                // 发给服务器处理, 返回结果表示是否成功上传了日志
                response = bugTrackService.logCollect(StringUtils.encode(errorMsg));
            } catch (Exception e) {
                // ignore
            }

            if (!StringUtils.isEmpty(response)) {
                try {
                    JSONObject parser = new JSONObject(response);
                    // The reply must parse as a JSON object holding a Boolean under the decoded
                    // key; a missing key throws JSONException, which is logged and leaves false.
                    result = (Boolean) parser.get(StringHelper.decode(""));
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
        }
        return result;
    }

    @Override
    public final AppListResult queryAppList(String os, String userId,
            String token, String apdid) {
    	// The returned value must be an AppListResult subtype for this return to compile; any
    	// exception, including a null appListService, yields null.
    	AppListCmdResult result = null;
        try{
        	AppListCmdRequest req    = new AppListCmdRequest();
        	req.os = os;
        	req.apdid = apdid;
        	req.userId = userId;
        	req.token = token;
        	result = appListService.getAppListCmd(req);
        }catch(Exception e) {
        }
        return result;
    }
}
