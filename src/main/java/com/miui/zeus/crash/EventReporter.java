/*
 * Sends a crash event to the analytics tracker and, with the debug flag on, appends it to a local
 * log file. reportEvent runs on ErrorReportService's worker thread. It builds a custom action from
 * the content, version code, package, time, package digest, device property and detail, tracks it,
 * then calls writeLocalLog. writeLocalLog picks a directory, rotates the current file at 1 MiB,
 * trims the directory to 30 files and appends a key-value block.
 */
package com.miui.zeus.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.device.DeviceInfo;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.StreamUtils;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.CustomAction;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

class EventReporter{

    /**
     * Created on the first getInstance call; the second null check inside the lock keeps two
     * racing threads from both constructing it.
     */
    private static EventReporter INSTANCE ;
    private boolean debugOn;
    private Context mContext ;
    /**
     * Set to true by getLogDir when it falls back to app-private storage and never reset;
     * writeLocalLog then marks an existing log file readable.
     */
    private boolean internalStorage;
    /**
     * Formats the current time into the log file name, so writes formatting to the same text share
     * a file.
     */
    private DateFormat dateFormat = new SimpleDateFormat(StringHelper.decode(""), Locale.CHINA);
    private String apkMd5;

    private EventReporter(){
        mContext = AppHelper.getApplicationContext();
    }


    /**
     * Keeps the first 30 files in LogFileComparator order and deletes the rest; nothing happens at
     * 30 or fewer or if listing fails. Example: with 33 files, indices 30, 31 and 32 are deleted.
     */
    private void trimOldLogs(File errorDir) {
        File[] childFiles = errorDir.listFiles();
        if (childFiles != null && childFiles.length > 30) {
            Arrays.sort(childFiles,new LogFileComparator(this));
            for (int i = 30; i < childFiles.length; i++) {
                childFiles[i].delete();
            }
        }
    }

    /**
     * Renames the file once it reaches 1048576 bytes. With no earlier rotated files it gets a
     * fixed suffix. Otherwise the largest all-digit part after the separator is found and one more
     * is used; siblings numbered 1 and 3 give 4.
     */
    private void rotateLogFile(File parentDir, String todayLogFileName, File logfile) {
        if (logfile.length() >= 1048576L) {

            File[] children = parentDir.listFiles(new LogFileFilter(this,todayLogFileName));
            File dst;
            if (CollectionUtils.isEmpty(children)) {
                dst = new File(parentDir, todayLogFileName + StringHelper.decode(""));
            } else {
                int max = 0;
                for (File child : children) {
                    String[] parts = child.getName().split(StringHelper.decode(""));
                    if (parts.length > 1) {
                        String num = parts[1];
                        if (TextUtils.isDigitsOnly(num)) {
                            int index = Integer.valueOf(num);
                            if (index > max) {
                                max = index;
                            }
                        }
                    }
                }

                dst = new File(parentDir, todayLogFileName + StringHelper.decode("") + (max + 1));
            }

            logfile.renameTo(dst);

        }
    }

    /**
     * Writes the key, a separator, the value's string form and a newline; a null value appends
     * "null".
     */
    private void appendLine(StringBuffer buff,String key,Object value){
        buff.append(key);
        buff.append(StringHelper.decode(""));
        buff.append(value);
        buff.append("\n");
    }

    /**
     * Returns early without a context, with empty event text, or when debugOn is false. Rotation
     * and trimming run before the append, so the block goes to a file that was under 1 MiB.
     */
    private void writeLocalLog(String event,String detail) {

        if(mContext == null || TextUtils.isEmpty(event)) return;

        if(!debugOn){
            return;
        }

        File errorDir = getLogDir();
        String logFileName = dateFormat.format(new Date());
        File logfile = new File(errorDir, logFileName);
        rotateLogFile(errorDir,logFileName,logfile);
        trimOldLogs(errorDir);

        if(internalStorage && logfile.exists()){
            FileUtils.makeReadable(logfile);
        }
        StringBuffer log = new StringBuffer();
        appendLine(log,StringHelper.decode(""), event);
        appendLine(log,StringHelper.decode(""),DeviceInfo.getCurrentVersionCode(mContext));
        appendLine(log,StringHelper.decode(""),mContext.getPackageName());
        appendLine(log,StringHelper.decode(""),System.currentTimeMillis());
        appendLine(log,StringHelper.decode(""),getApkMd5());
        appendLine(log,StringHelper.decode(""),DeviceInfo.getPropertyValue());
        appendLine(log,StringHelper.decode(""),detail);
        appendLine(log,StringHelper.decode(""),DeviceInfo.isDebugEnabled());
        log.append(StringHelper.decode(""));

        RandomAccessFile writer = null;
        try {
            // Appends at the current end of the file; any exception is logged and not rethrown, so
            // reportEvent still returns normally.
            writer = new RandomAccessFile(logfile, StringHelper.decode(""));
            long offset = writer.length();
            writer.seek(offset);
            writer.write(log.toString().getBytes());
            writer.close();
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""),StringHelper.decode(""),e);
        }

    }

    public static EventReporter getInstance(){
        if(INSTANCE == null){
            synchronized (EventReporter.class){
                if(INSTANCE == null){
                    INSTANCE = new EventReporter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Uses a package-named folder under external storage when the checked permission is granted
     * and the storage state matches. Otherwise it uses a folder under getFilesDir(), made readable
     * and executable. The folder is created if missing.
     */
    private File getLogDir(){
        File errorDir;
        boolean wroteToSDCard = mContext.getPackageManager().checkPermission(StringHelper.decode(""), mContext.getPackageName())== PackageManager.PERMISSION_GRANTED &&
                StringHelper.decode("").equals(Environment.getExternalStorageState());
        if (wroteToSDCard) {
            StringBuffer sb = new StringBuffer();
            sb.append(StringHelper.decode(""));
            sb.append(mContext.getPackageName());
            sb.append(StringHelper.decode(""));
            errorDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sb.toString()
            );
            if (!errorDir.exists()) {
                errorDir.mkdirs();
            }
        } else {
            errorDir = new File(mContext.getFilesDir(), StringHelper.decode(""));
            if (!errorDir.exists()) {
                errorDir.mkdirs();
            }
            FileUtils.makeReadableExecutable(errorDir);
            internalStorage = true;
        }
        return errorDir;
    }

    /**
     * Hashes the installed package file in 512 KiB reads and returns lowercase hex, caching the
     * first success. A missing file or any exception returns null, which is not cached, so the
     * next call tries again.
     */
    private String getApkMd5() {
        if(!TextUtils.isEmpty(apkMd5)){
            return apkMd5;
        }
        String apkPath = mContext.getPackageResourcePath();
        File apkFile = new File(apkPath);
        if(!apkFile.exists()){
            return null;
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b','c', 'd', 'e', 'f' };
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(apkFile);

            byte[] buffer = new byte[512*1024];
            MessageDigest md = MessageDigest.getInstance(StringHelper.decode(""));
            int read = 0;
            while ((read = fis.read(buffer)) != -1) {
                md.update(buffer,0,read);
            }

            byte[] bytes = md.digest();
            StringBuffer sbuff = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xf0 before shifting avoids sign extension of negative bytes: byte
                // 0xF0 (-16) gives indices 15 then 0, so "f0"; byte 0x3A gives "3a".
                sbuff.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
                sbuff.append(hexDigits[bytes[i] & 0xf]);
            }
            apkMd5 = sbuff.toString();
            return apkMd5;
        }catch (Exception e){
            Logger.logWarning(StringHelper.decode(""),StringHelper.decode(""),e);
        }
        finally {
            StreamUtils.closeQuietly((Closeable) fis);
        }
        return null;

    }

    public void setDebugOn(boolean debugOn){
        this.debugOn = debugOn;
    }

    public void reportEvent(String content,String detail){
        DeviceInfo.assertNotMainThread();

        if(TextUtils.isEmpty(content)) return;

        CustomAction event = Actions.newCustomAction();
        event.addParam(StringHelper.decode(""),content);
        event.addParam(StringHelper.decode(""),DeviceInfo.getCurrentVersionCode(mContext));
        event.addParam(StringHelper.decode(""),mContext.getPackageName());
        event.addParam(StringHelper.decode(""), System.currentTimeMillis());
        event.addParam(StringHelper.decode(""), getApkMd5());
        event.addParam(StringHelper.decode(""), DeviceInfo.getPropertyValue());
        event.addParam(StringHelper.decode(""), detail);
        event.addParam(StringHelper.decode(""), "" + DeviceInfo.isDebugEnabled());

        Analytics analytics = Analytics.getInstance(mContext);
        analytics.setDebugOn(debugOn);
        analytics.getTracker(StringHelper.decode(""))
                .track(StringHelper.decode(""), event);
        writeLocalLog(content,detail);

    }



}
