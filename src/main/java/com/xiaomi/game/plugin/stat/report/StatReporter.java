/*
 * Sends usage statistics for the host app as HTTP GET requests and measures how long the app stays
 * in the foreground. The constructor may queue a one-off report, then queues a bind to a remote
 * validation service and starts a timer that polls the foreground package every second. On each
 * tick, UsageTask flips the foreground flag when the app comes to the top or leaves it; on
 * leaving, it passes the elapsed milliseconds to reportUsage. Reports and the bind share one
 * single-thread executor, so they run one at a time in submission order. Reports are skipped when
 * StatHelper.readRemoteFlag returns true, and the one-off report, the bind and the timer are all
 * skipped for an empty package name or one equal to a fixed value.
 */
package com.xiaomi.game.plugin.stat.report;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.xiaomi.ad.ipc.IRemoteValidator;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;
import com.xiaomi.game.plugin.stat.report.usage.ForegroundAppMonitor;
import com.xiaomi.game.plugin.stat.util.StatHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StatReporter {
    /**
     * One worker thread runs reportOnce, the validator bind and every reportUsage request, one at
     * a time and in the order they are queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Timer timer = null;
    private long startTime;
    /**
     * Holds whether the last UsageTask tick saw the app on top. Together with startTime it forms
     * the session state, which the timer thread reads and updates on each tick.
     */
    private boolean foreground = false;
    IRemoteValidator validator;
    /**
     * The bind task waits on this monitor, and onServiceConnected notifies it.
     */
    Object lock = new Object();
    /**
     * Set to the app's own package on the first tick and never changed after that, so every tick
     * compares the foreground package with the app itself.
     */
    private String lastPackage = null;

    MiGamePluginStatConfig config;

    /**
     * reportOnce runs only when reporting is enabled, but the bind and the timer start in every
     * case. reportOnce is queued first, so its request runs before the bind task.
     */
    public StatReporter(MiGamePluginStatConfig config) {
        this.config = config;

        if (this.config.isReportEnabled()) {
            reportOnce();
        }
        bindRemoteValidator();
        startTimer();
    }

    /**
     * These checks run on the caller's thread; only the HTTP request itself is queued on the
     * executor.
     */
    private void reportOnce() {
        if (this.config == null) {
            return;
        }

        String packageName = this.config.getContext().getPackageName();
        if (TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, XorStringDecoder.decode("", ""))) {
            return;
        }

        boolean remoteFlag = StatHelper.readRemoteFlag(config.getContext());
        if (remoteFlag) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Collects fixed fields, the version code, SDK version, hashed device ID,
                    // channel and device tag, plus a JSON string of custom pairs that is stored as
                    // one more field.
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    data.put(XorStringDecoder.decode("", ""), ReportHelper.getVersionCode(config.getContext()));

                    data.put(XorStringDecoder.decode("", ""), config.getSdkVersion());
                    String deviceIdHash = ReportHelper.getDeviceIdHash(config.getContext());

                    data.put(XorStringDecoder.decode("", ""), deviceIdHash);
                    data.put(XorStringDecoder.decode("", ""), config.getChannel());
                    data.put(XorStringDecoder.decode("", ""), ReportHelper.buildDeviceTag());
                    data.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    JSONObject customPairsJSONObj = new JSONObject();
                    customPairsJSONObj.put(XorStringDecoder.decode("", ""), config.getContext().getPackageName());
                    customPairsJSONObj.put(XorStringDecoder.decode("", ""), config.getChannel());
                    customPairsJSONObj.put(XorStringDecoder.decode("", ""), config.getExtra());
                    customPairsJSONObj.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    customPairsJSONObj.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));

                    String customPairs = customPairsJSONObj.toString();
                    data.put(XorStringDecoder.decode("", ""), customPairs);
                    // The query string is appended straight to this base URL. The parameters
                    // follow HashMap iteration order, which is unspecified, so their order can
                    // vary.
                    String url = XorStringDecoder.decode("", "");
                    StringBuilder sb = new StringBuilder();

                    // build the query string, skipping empty values
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        if (sb.length() > 0) {
                            sb.append(XorStringDecoder.decode("", ""));
                        }
                        if ( !TextUtils.isEmpty(entry.getValue()) ) {
                            sb.append(entry.getKey()).append(XorStringDecoder.decode("", ""));
                            try {
                                // If encoding fails, the key and its separator have already been
                                // appended, so the parameter is sent with no value.
                                sb.append(URLEncoder.encode(entry.getValue(), XorStringDecoder.decode("", "")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    HttpURLConnection connection = (HttpURLConnection) new URL(url + sb.toString()).openConnection();
                    // getResponseCode sends the request and waits for the reply; the code is only
                    // logged.
                    int responseCode = connection.getResponseCode();
                    StatHelper.logIfEnabled(XorStringDecoder.decode("", "") + responseCode);


                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Android delivers these callbacks on the main thread. The connect callback stores the binder
     * and wakes the bind task waiting on lock.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            validator = IRemoteValidator.Stub.asInterface(service);
            StatHelper.logIfEnabled(XorStringDecoder.decode("", ""));
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bindRemoteValidator only binds while validator is null, so clearing it here lets a
            // later bind go ahead.
            validator = null;
            StatHelper.logIfEnabled(XorStringDecoder.decode("", ""));
        }
    };

    /**
     * The synchronized modifier only guards the queueing. The bind and its wait run on the
     * executor thread, which they hold for up to five seconds, delaying any reports queued behind
     * them.
     */
    private synchronized void bindRemoteValidator() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String packageName = config.getContext().getPackageName();
                    if (TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, XorStringDecoder.decode("", ""))) {
                        return;
                    }

                    if (validator == null) {

                        Intent service = new Intent(XorStringDecoder.decode("", ""));
                        service.setPackage(XorStringDecoder.decode("", ""));
                        // BIND_AUTO_CREATE starts the service if it is not running; the binder
                        // arrives later through onServiceConnected.
                        config.getContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
                        // wait up to five seconds for the service to connect
                        synchronized (lock) {
                            try {
                                // If the connection arrives before this wait begins, the notify is
                                // missed and the wait runs the full five seconds. validator is
                                // already set by then, so the check below still passes.
                                lock.wait(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (validator != null) {
                            try {
                                // The verify result is only logged. Afterwards the service is
                                // unbound and validator cleared, so each bind serves a single
                                // call.
                                boolean remoteFlag = validator.verify(config.getSdkVersion(), packageName, XorStringDecoder.decode("", ""), config.getChannel());
                                StatHelper.logIfEnabled( XorStringDecoder.decode("", "") + remoteFlag + "  " + packageName
                                     + "   " + config.getSdkVersion() + "   " + config.getChannel());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            config.getContext().unbindService(connection);
                            validator = null;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The null check on timer makes polling start only once. The first UsageTask runs at once and
     * then every 1000 ms.
     */
    private void startTimer() {
        String packageName = config.getContext().getPackageName();
        if (TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, XorStringDecoder.decode("", ""))) {
            return;
        }

        if (timer == null) {
            startTime = System.currentTimeMillis();

            timer = new Timer();
            UsageTask task = new UsageTask();
            timer.schedule(task, 0, 1000);
            timer.purge();
        }
    }

    private String getSelfPackageName() {
        return config.getContext().getPackageName();
    }

    /**
     * Reads the package of the top activity in the most recent task. Since Android 5.0,
     * getRunningTasks returns only the caller's own tasks. Returns null when there is no task or
     * the lookup throws.
     */
    private String getForegroundPackage() {
        String topActivityPackageName = null;
        try {
            if (config.getContext() != null) {
                ActivityManager activityManager = (ActivityManager) config.getContext().getSystemService(XorStringDecoder.decode("", ""));
    
                // get the info from the currently running task
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
    
                ComponentName componentInfo = null;
                if (taskInfo != null && taskInfo.size() > 0) {
                    componentInfo = taskInfo.get(0).topActivity;
                    topActivityPackageName = componentInfo.getPackageName();
                }                
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return topActivityPackageName;
    }

    private static String getFallbackPackage() {
        return ForegroundAppMonitor.getInstance().getTopPackageName();
    }

    /**
     * On Android 5.0 and later, when StatHelper.isPackageInstalled returns false, the package
     * comes from ForegroundAppMonitor instead of getRunningTasks.
     */
    public String getCurrentPackage() {
        if (!StatHelper.isPackageInstalled(this.config.getContext().getApplicationContext()) && 
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getFallbackPackage();
        }
        return getForegroundPackage();
    }

    class UsageTask extends TimerTask {

        @Override
        public void run() {
            if (TextUtils.isEmpty(lastPackage)) {
                lastPackage = getSelfPackageName();
            }

            String currentPackage = getCurrentPackage();
            // A null or empty package skips this tick and leaves foreground and startTime
            // unchanged.
            if (TextUtils.isEmpty(currentPackage)) {
                return;
            }

            // Example: the app comes to the top at 10 s and another app replaces it at 75 s. The
            // first tick after 10 s starts the session and sets startTime, and the first tick
            // after the switch reports about 65000 ms, accurate to within the one-second polling
            // period.
            if (!foreground && lastPackage.equals(currentPackage)) {
              startTime = System.currentTimeMillis();
              foreground = true;
            } else if (foreground && !lastPackage.equals(currentPackage)) {
              long duration = System.currentTimeMillis() - startTime;
              startTime = System.currentTimeMillis();
              foreground = false;
              reportUsage(duration);
            }
       }

    }

    /**
     * Called from the timer thread: the remote flag is checked there, and only the request is
     * queued on the executor.
     */
    public void reportUsage(final long duration) {
        if (config == null) {
            return;
        }

        boolean remoteFlag = StatHelper.readRemoteFlag(this.config.getContext());
        if (remoteFlag) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    data.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    data.put(XorStringDecoder.decode("", ""), ReportHelper.getVersionCode(config.getContext()));

                    data.put(XorStringDecoder.decode("", ""), config.getSdkVersion());
                    String deviceIdHash = ReportHelper.getDeviceIdHash(config.getContext());
                    data.put(XorStringDecoder.decode("", ""), deviceIdHash);
                    // Adds the random digest slice and its offset and length only when the device
                    // ID hash and SDK version are both non-empty.
                    ReportHelper.putSignature(data, deviceIdHash, config.getSdkVersion());
                    data.put(XorStringDecoder.decode("", ""), config.getChannel());
                    data.put(XorStringDecoder.decode("", ""), ReportHelper.buildDeviceTag());
                    // The duration is sent in milliseconds as a decimal string.
                    data.put( XorStringDecoder.decode("", "") ,  String.valueOf(duration) );
                    data.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    JSONObject customPairsJSONObj = new JSONObject();
                    customPairsJSONObj.put( XorStringDecoder.decode("", "") , config.getContext().getPackageName() );
                    customPairsJSONObj.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));

                    String customPairs = customPairsJSONObj.toString();
                    data.put(XorStringDecoder.decode("", ""), customPairs);

                    String url = XorStringDecoder.decode("", "");
                    StringBuilder sb = new StringBuilder();

                    // build the query string, skipping empty values
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        if (sb.length() > 0) {
                            sb.append(XorStringDecoder.decode("", ""));
                        }
                        if ( !TextUtils.isEmpty(entry.getValue()) ) {
                            sb.append(entry.getKey()).append(XorStringDecoder.decode("", ""));
                            try {
                                sb.append(URLEncoder.encode(entry.getValue(), XorStringDecoder.decode("", "")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    HttpURLConnection connection = (HttpURLConnection) new URL(url + sb.toString()).openConnection();
                    int responseCode = connection.getResponseCode();
                    // Logs the response code together with the duration that was reported.
                    StatHelper.logIfEnabled( XorStringDecoder.decode("", "") + responseCode + XorStringDecoder.decode("", "") + duration );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
