/*
 * Turns an uncaught exception into a crash report. init saves the previous default handler and
 * installs this singleton. uncaughtException calls shouldReport, which passes the stack trace to
 * saveReport. saveReport raises a stored crash counter and starts ErrorReportService. The crash
 * then either kills the process or is forwarded to the saved handler. The counter's PrefsStore is
 * created by init.
 */
package com.miui.zeus.crash;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.PrefsStore;
import com.miui.zeus.utils.device.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CrashHandler implements CrashReporter, Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();
    private static final String PREF_KEY_CRASH_COUNT = StringHelper.decode("");
    private Context mContext;
    /* the uncaught exception handler that was installed before this one */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /* when set, a reported crash kills the process instead of passing it to the previous handler */
    private boolean killOnCrash;
    /**
     * Despite the name, a non-empty set acts as a required match: only stack traces containing at
     * least one entry are reported.
     */
    private Set<String> ignoredKeywords = Collections.synchronizedSet(new HashSet<String>());
    private String appKey;
    private PrefsStore prefs;
    /**
     * Once true it stays true, since shouldReport only ORs the debug flag into it and nothing here
     * clears it.
     */
    private boolean forceReport;
    /**
     * Set only by an init call that passes every check; later init calls return at once.
     */
    private boolean initialized ;

    private CrashHandler() {
    }

    /**
     * Joins appKey, the process name, the thread name and the debug flag between fixed text
     * pieces. A non-empty thread name first has each pattern match replaced.
     */
    private String buildReportHeader(Thread thread) {

        String threadName = thread.getName();
        if(!TextUtils.isEmpty(threadName)) {
            threadName = thread.getName().replaceAll(StringHelper.decode(""), StringHelper.decode(""));
        }
        String report = StringHelper.decode("") +appKey+ StringHelper.decode("") +StringHelper.decode("")+ DeviceInfo.getCurrentProcessName(mContext) + StringHelper.decode("") +StringHelper.decode("")+ threadName +
                StringHelper.decode("") +StringHelper.decode("")+ DeviceInfo.isDebugEnabled()+StringHelper.decode("");

        report = StringHelper.decode("") + report;
        return report;
    }

    private String stackTraceToString(Throwable ex){
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        printWriter.flush();
        return result.toString();
    }

    /**
     * Returns true only when the crash was saved as a normal report; a null error or context, or
     * an empty trace, returns false without saving. Example: with keywords {"Foo"} and no forced
     * report, a trace containing "FooView" is saved and returns true, while one without it returns
     * false.
     */
    private boolean shouldReport(String report, Throwable error){

        if(error != null && mContext != null){
            String stacktrace = stackTraceToString(error);
            if(TextUtils.isEmpty(stacktrace)) return false;
            forceReport |= DeviceInfo.isDebugEnabled();

            /* a forced report is saved, but the crash is not treated as reported */
            if(forceReport) {
                saveReport(stacktrace);
                return false;
            }
            else if(!CollectionUtils.isEmpty(ignoredKeywords)){
                /*return false if the report does not contain any of the keywords wanted. otherwise
                 * report the crash*/
                boolean match = false;
                for(String key :ignoredKeywords){
                    if(stacktrace.contains(key)){
                        match = true;
                        break;
                    }
                }
                if(!match){
                    return false;
                }
            }
            saveReport(stacktrace);
            return true;
        }
        Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
        return false;
    }

    /**
     * Counts the crash and hands the report to ErrorReportService.
     *
     * @param report
     */
    private void saveReport(String report) {
        incrementCrashCount();
        ErrorReportService.start(mContext,forceReport,report,appKey);
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

   /**
    * The read, increment and write share the prefs lock with getCrashCount and clearCrashCount, so
    * they cannot interleave. A missing key reads as 0, so the first crash stores 1.
    */
   private void incrementCrashCount(){
       synchronized(prefs) {
           int count = prefs.getInt(PREF_KEY_CRASH_COUNT, 0);
           prefs.putInt(PREF_KEY_CRASH_COUNT, ++count);
       }
    }

    @Override
    public void init(Context context, String apiToken) {

        if(initialized) return;

        // When isMainProcess is true nothing is installed. This check comes before the null
        // checks, so a null context still reaches the exception below.
        if(context != null && isMainProcess(context)) {
            Logger.logTrace(StringHelper.decode(""), StringHelper.decode(""));
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException(StringHelper.decode(""));
        }
        if (TextUtils.isEmpty(apiToken)) {
            throw new IllegalArgumentException(StringHelper.decode(""));
        }

        mContext = context;

        initialized = true;
        appKey = apiToken;
        prefs = new PrefsStore(StringHelper.decode(""));
        // Saved before replacement so uncaughtException can still forward crashes to the earlier
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * True when the running process name equals the package name plus a fixed suffix.
     */
    public boolean isMainProcess(Context context){
        String mainProcess = DeviceInfo.getCurrentProcessName(context);
        return TextUtils.equals(context.getPackageName()+StringHelper.decode(""), mainProcess);
    }

    @Override
    public void addIgnoredKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ignoredKeywords.add(keyword);
    }

    @Override
    public int getCrashCount() {
        synchronized(prefs){
           return prefs.getInt(PREF_KEY_CRASH_COUNT,0);
        }
    }

    @Override
    public void clearCrashCount() {
        synchronized (prefs){
            prefs.remove(PREF_KEY_CRASH_COUNT);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        String report = buildReportHeader(thread);
        Logger.logWarning(StringHelper.decode(""),report, ex);
        int pid = android.os.Process.myPid();

        // shouldReport runs first, so the report is saved even when killOnCrash is false; only a
        // reported crash with killOnCrash set is killed in this branch.
        if (shouldReport(report, ex) && killOnCrash) {
            Logger.logInfo(StringHelper.decode(""),report+StringHelper.decode(""));
            android.os.Process.killProcess(pid);
            System.exit(0);
        } else if (defaultHandler != null) {
            Logger.logInfo(StringHelper.decode(""),report+StringHelper.decode("")+defaultHandler+StringHelper.decode(""));
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Logger.logInfo(StringHelper.decode(""),report+StringHelper.decode(""));
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }

}
