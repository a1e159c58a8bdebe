/*
 * Moves a crash report to a background worker. start puts the report, a debug flag and a position
 * id into Intent extras and starts the service. onHandleIntent, run by IntentService on its worker
 * thread, forwards them to EventReporter.
 */
package com.miui.zeus.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.AppHelper;

public class ErrorReportService extends IntentService{

    private Handler mainHandler;

    public ErrorReportService(){
        super(StringHelper.decode(""));
        this.mainHandler = AppHelper.getHandler();

    }

    public static void start(Context context,boolean debugOn,String report,String posId){
        // A missing context, report or position id logs and drops the request.
        if(context == null || TextUtils.isEmpty(report) || TextUtils.isEmpty(posId)){
            Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
            return;
        }
        Intent reportService = new Intent(context, ErrorReportService.class);
        reportService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reportService.putExtra(StringHelper.decode(""),report);
        reportService.putExtra(StringHelper.decode(""),debugOn);
        reportService.putExtra(StringHelper.decode(""),posId);
        context.startService(reportService);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any onHandleIntent, so AppHelper.init precedes the first
        // EventReporter.getInstance, whose constructor reads AppHelper's application context.
        AppHelper.init(this);
        Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
       String report = intent.getStringExtra(StringHelper.decode(""));
       boolean debugOn = intent.getBooleanExtra(StringHelper.decode(""),false);

       if(debugOn){
           mainHandler.post(new DebugReportTask(this, report));

       }
        Logger.logInfo(StringHelper.decode(""),report);
        // Set on the shared reporter before reporting, so it also decides whether the event
        // reaches the local log.
        EventReporter.getInstance().setDebugOn(debugOn);
        EventReporter.getInstance().reportEvent(report,intent.getStringExtra(StringHelper.decode("")));
    }
}
