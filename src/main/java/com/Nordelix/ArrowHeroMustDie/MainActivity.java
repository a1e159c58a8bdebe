package com.Nordelix.ArrowHeroMustDie;

import android.util.Log;
import android.view.ViewGroup;

import com.zenberix.activity.ForceBaseActivity;

/**
 * The launcher: once the permissions are granted it sets the bundled parts going.
 */
public class MainActivity extends ForceBaseActivity {
    @Override
    public void onPermissionSuccess() {
        // com.miui, com.alipay
        com.miui.zeus.utils.AppHelper.init(this);
        com.miui.zeus.crash.CrashHandler.getInstance().init(this, getPackageName());

        // com.xiaomi, com.mi
        com.xiaomi.ad.common.AdConfig.init(false, "", "", "");
        com.xiaomi.analytics.Analytics.getInstance(this);
        com.xiaomi.gamecenter.alipay.stat.StatInitializer.initStat(this);
        com.xiaomi.gamecenter.wxwap.report.StatInitializer.init(this);
        com.xiaomi.gamecenter.alipay.request.RequestManager.init(this);
        com.xiaomi.gamecenter.alipay.stat.XmsdkReporter.init(this, "");
        com.xiaomi.gamecenter.wxwap.net.RequestManager.init(this);
        com.xiaomi.gamecenter.wxwap.report.ReportSender.init(this, "");

        // com.bd
        com.bd.sdk.opensdk.core.AppContextHolder.init(this);
        com.bd.sdk.opensdk.downloadnew.impl.DownloadDispatcher.init(this);

        // com.android.opensdk

        // com.ss
        com.ss.android.downloadlib.DownloadSdk.getInstance(this);
        if (com.ss.android.downloadlib.event.DownloadGlobalState.getLogService() == null) {
            com.ss.android.downloadlib.event.DownloadGlobalState.setLogService(new com.ss.android.downloadlib.impl.EventLogServer());
        }
        if (com.ss.android.downloadlib.event.DownloadGlobalState.getDownloadCallback() == null) {
            com.ss.android.downloadlib.event.DownloadGlobalState.setDownloadCallback(new com.ss.android.downloadlib.impl.DownloadRequestServer());
        }
        com.ss.android.crash.log.ReportConfig.init(this, null);

        AccountDialogLauncher.show(this, getPackageName(), (ViewGroup) getWindow().getDecorView(),
                result -> Log.i("MainActivity", "account result " + result.code));
    }
}
