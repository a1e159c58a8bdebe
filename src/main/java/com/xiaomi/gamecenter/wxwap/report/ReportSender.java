package com.xiaomi.gamecenter.wxwap.report;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.wali.gamecenter.report.ReportManager;
import com.wali.gamecenter.report.ReportType;
import com.wali.gamecenter.report.model.Bid522Report;
import com.wali.gamecenter.report.model.XmsdkReport;
import com.wali.gamecenter.report.utils.MD5;
import com.xiaomi.gamecenter.alipay.util.AppFileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReportSender {

    private static Map<String, String> skipPackages = new HashMap<>();

    static {
        skipPackages.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        skipPackages.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
    }

    private static String appId;
    private static ReportSender instance;
    private Context context;
    private String sessionId;

    private ReportSender(Context context) {
        this.context = context;
        sessionId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    public static ReportSender getInstance() {
        return instance;
    }

    public static void init(Context context, String appId) {
        if (instance == null) {
            ReportManager.Init(context.getApplicationContext());
            instance = new ReportSender(context);
        }
        ReportSender.appId = appId;
    }

    /**
     * 上报次数
     */
    public void sendNumReport(int num) {
        XmsdkReport xmsdkReport = new XmsdkReport(context);
        xmsdkReport.setAppid(appId);
        xmsdkReport.setNum(String.valueOf(num));
        xmsdkReport.setClient(XorStringDecoder.decode("", ""));
        xmsdkReport.setCpChannel(AppFileUtils.readAssetConfig(context));
        xmsdkReport.ver = XorStringDecoder.decode("", "");
        xmsdkReport.index = sessionId;
        xmsdkReport.send();
    }

    /**
     * 上报index
     */
    public void sendIndexReport(String index, int num) {
        XmsdkReport xmsdkReport = new XmsdkReport(context);
        xmsdkReport.setAppid(appId);
        xmsdkReport.setNum(String.valueOf(num));
        xmsdkReport.setClient(XorStringDecoder.decode("", ""));
        xmsdkReport.setCpChannel(AppFileUtils.readAssetConfig(context));
        xmsdkReport.ver = XorStringDecoder.decode("", "");
        xmsdkReport.index = index;
        xmsdkReport.send();
    }

    /**
     * 上报类型
     */
    public void sendTypedReport(String index, ReportType type, int num) {
        XmsdkReport xmsdkReport = new XmsdkReport(context);
        xmsdkReport.setAppid(appId);
        xmsdkReport.setNum(String.valueOf(num));
        xmsdkReport.setType(type);
        xmsdkReport.setClient(XorStringDecoder.decode("", ""));
        xmsdkReport.setCpChannel(AppFileUtils.readAssetConfig(context));
        xmsdkReport.ver = XorStringDecoder.decode("", "");
        xmsdkReport.index = index;
        xmsdkReport.send();
    }

    public void resetSessionId() {
        sessionId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    public void reportBid522() {
        if (!skipPackages.containsKey(context.getPackageName())) {
            Bid522Report report = new Bid522Report(context);
            report.setAppid(appId);
            report.ver = XorStringDecoder.decode("", "");
            report.setChannelId(AppFileUtils.readAssetConfig(context));
            report.getExt().from = XorStringDecoder.decode("", "");
            report.send();
        }
    }
}
