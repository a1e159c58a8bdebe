/*
 * Sends analytics reports through the wali ReportManager from a process-wide singleton. init must
 * run before getInstance returns anything but null: it initialises ReportManager and creates the
 * instance only on the first call, yet it overwrites the shared appId on every call. Each send
 * method builds a fresh report carrying that appId, a version string and the channel read by
 * AppFileUtils.readAssetConfig at send time. The XmsdkReport variants differ only in what fills
 * index and whether a ReportType is set.
 */
package com.xiaomi.gamecenter.alipay.stat;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.wali.gamecenter.report.ReportManager;
import com.wali.gamecenter.report.ReportType;
import com.wali.gamecenter.report.model.Bid522Report;
import com.wali.gamecenter.report.model.XmsdkReport;
import com.wali.gamecenter.report.utils.MD5;
import com.xiaomi.gamecenter.alipay.log.Log2;
import com.xiaomi.gamecenter.alipay.util.AppFileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XmsdkReporter {
	private static XmsdkReporter instance;
	/**
	 * Package names for which sendBid522Report sends nothing; only the keys are checked.
	 */
	private static Map<String, String> excludedPackages;
	/**
	 * Static and replaced by every init call, so reports use the app id from the most recent init.
	 */
	private static String appId;
	/**
	 * MD5 of a random UUID string, fixed for the instance until resetSessionId replaces it;
	 * sendReport uses it as the report index.
	 */
	private String sessionId;
	/**
	 * Kept exactly as passed to the first init; only ReportManager receives the application
	 * context.
	 */
	private Context context;

	static {
		excludedPackages = new HashMap<String, String>();
		excludedPackages.put(StringHelper.decode(""),
				StringHelper.decode(""));
		excludedPackages.put(StringHelper.decode(""),
				StringHelper.decode(""));
	}

	private XmsdkReporter(Context paramContext) {
		this.context = paramContext;
		String str = UUID.randomUUID().toString();
		this.sessionId = MD5.getMD5(str.getBytes());
	}

	/**
	 * Returns null until init has been called.
	 */
	public static XmsdkReporter getInstance() {
		return instance;
	}

	public static void init(Context paramContext, String paramString) {
		// Later calls skip ReportManager initialisation and keep the original instance and
		// context.
		if (instance == null) {
			ReportManager.Init(paramContext.getApplicationContext());
			instance = new XmsdkReporter(paramContext);
		}
		appId = paramString;
	}

	public void resetSessionId() {
		this.sessionId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
	}

	public void sendBid522Report() {
		String str = this.context.getPackageName();
		// An excluded package leaves the method before any report is built.
		if (excludedPackages.containsKey(str))
			return;
		Bid522Report localBid522Report = new Bid522Report(this.context);
		localBid522Report.setAppid(appId);
		localBid522Report.ver = StringHelper.decode("");
		localBid522Report.setChannelId(AppFileUtils
				.readAssetConfig(this.context));
		localBid522Report.getExt().from = StringHelper.decode("");
		localBid522Report.send();
	}

	/**
	 * Same as sendReport, except that the caller's string replaces the session id as the index.
	 */
	public void sendIndexedReport(String paramString, int paramInt) {
		XmsdkReport localXmsdkReport = new XmsdkReport(this.context);
		localXmsdkReport.setAppid(appId);
		localXmsdkReport.setNum(String.valueOf(paramInt));
		localXmsdkReport.setClient(StringHelper.decode(""));
		localXmsdkReport.setCpChannel(AppFileUtils
				.readAssetConfig(this.context));
		localXmsdkReport.ver = StringHelper.decode("");
		localXmsdkReport.index = paramString;
		localXmsdkReport.send();
	}

	/**
	 * Logs the number as a warning, then sends it indexed by the current session id, so reports
	 * stay grouped until resetSessionId is called.
	 */
	public void sendReport(int paramInt) {
		StringBuilder localStringBuilder = new StringBuilder(StringHelper.decode(""));
		Log2.warn(localStringBuilder.append(paramInt).toString());
		XmsdkReport localXmsdkReport = new XmsdkReport(this.context);
		localXmsdkReport.setAppid(appId);
		localXmsdkReport.setNum(String.valueOf(paramInt));
		localXmsdkReport.setClient(StringHelper.decode(""));
		localXmsdkReport.setCpChannel(AppFileUtils
				.readAssetConfig(this.context));
		localXmsdkReport.ver = StringHelper.decode("");
		localXmsdkReport.index = this.sessionId;
		localXmsdkReport.send();
	}

	/**
	 * Like sendIndexedReport, but also tags the report with the given ReportType.
	 */
	public void sendTypedReport(String paramString, ReportType paramReportType,
			int paramInt) {
		XmsdkReport localXmsdkReport = new XmsdkReport(this.context);
		localXmsdkReport.setAppid(appId);
		localXmsdkReport.setNum(String.valueOf(paramInt));
		localXmsdkReport.setType(paramReportType);
		localXmsdkReport.setClient(StringHelper.decode(""));
		localXmsdkReport.setCpChannel(AppFileUtils
				.readAssetConfig(this.context));
		localXmsdkReport.ver = StringHelper.decode("");
		localXmsdkReport.index = paramString;
		localXmsdkReport.send();
	}
}
