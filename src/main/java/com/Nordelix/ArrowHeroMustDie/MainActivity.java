package com.Nordelix.ArrowHeroMustDie;

import android.util.Log;
import android.view.ViewGroup;

import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.downloadnew.impl.DownloadDispatcher;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.miui.zeus.crash.CrashHandler;
import com.miui.zeus.utils.AppHelper;
import com.ss.android.crash.log.ReportConfig;
import com.ss.android.downloadlib.DownloadSdk;
import com.ss.sys.ces.CesConfig;
import com.ss.sys.ces.CesContext;
import com.xiaomi.ad.common.AdConfig;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.gamecenter.alipay.stat.StatInitializer;
import com.xiaomi.gamecenter.alipay.stat.XmsdkReporter;
import com.xiaomi.gamecenter.wxwap.report.ReportSender;
import com.zenberix.activity.ForceBaseActivity;

/**
 * The launcher: once the permissions are granted it sets the bundled parts going. Values the app can't know are left
 * blank.
 */
public class MainActivity extends ForceBaseActivity {
    @Override
    public void onPermissionSuccess() {
        // com.miui, com.alipay
        AppHelper.init(this);
        CrashHandler.getInstance().init(this, getPackageName());

        // com.xiaomi, com.mi
        AdConfig.init(false, "", "", "");
        Analytics.getInstance(this);
        StatInitializer.initStat(this);
        com.xiaomi.gamecenter.wxwap.report.StatInitializer.init(this);
        com.xiaomi.gamecenter.alipay.request.RequestManager.init(this);
        XmsdkReporter.init(this, "");
        com.xiaomi.gamecenter.wxwap.net.RequestManager.init(this);
        ReportSender.init(this, "");
        Global.init(this, new ClientAppInfo(0, 0, ""));

        // com.bd
        AppContextHolder.init(this);
        DownloadDispatcher.init(this);

        // com.ss
        DownloadSdk.getInstance(this);
        ReportConfig.init(this, null);
        CesContext.context = getApplicationContext();
        CesConfig.reportIfDue();

        AccountDialogLauncher.show(this, getPackageName(), (ViewGroup) getWindow().getDecorView(),
                result -> Log.i("MainActivity", "account result " + result.code));
    }
}
