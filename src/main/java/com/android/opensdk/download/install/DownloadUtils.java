/*
 * Static helpers for the download and install flow. mapStatus folds raw downloader statuses into
 * four codes. installApp uses buildInstallIntent, which reads the DownloadInfo from
 * DownloadDispatcher, then decides between launching an app that is already installed and building
 * an installer intent that the ConfigProvider may veto. The file lives at File(savePath, url), and
 * both isApkInstalled and buildInstallIntent rely on that layout. The remaining helpers pick and
 * create the download directory, derive file names, format byte counts, read a JSON flag, compare
 * a theme color and register one notification channel, which is cached in a static field.
 */
package com.android.opensdk.download.install;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.config.ConfigProvider;
import com.android.opensdk.download.ipc.aidl.DownloadDispatcher;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {
    private static NotificationChannel channel;

    /**
     * The explicit cases win before the DownloadStatus checks. For example, -2 returns 2 even if
     * the downloader counts it as finished. A status that is neither downloading nor finished
     * falls through to 0.
     */
    public static int mapStatus(int status) {
        switch (status) {
            case 0:
                return 0;
            case -2:
                return 2;
            default:
                if(DownloadStatus.isDownloading(status)) {
                    return 1;
                } else if(DownloadStatus.isFinished(status)) {
                    return 3;
                }
        }
        return 0;
    }

    /**
     * Returns 1 when startActivity succeeds, 2 when the provider asked to skip, and 0 otherwise.
     * The array carries the skip flag out of buildInstallIntent, and early null returns leave it
     * at 0.
     */
    public static int installApp(Context context, int downloadId, int intentFlags, boolean isBackground) {
        int[] status = {0};
        Intent intent = buildInstallIntent(context, downloadId, isBackground, status);
        if(intent == null) {
            // Example: confirmInstall returns true, so status[0] becomes 1 and the intent is null,
            // and the result is 2. A missing file also gives a null intent, but status[0] stays 0,
            // so the result is 0.
            return status[0] == 1 ? 2 : 0;
        }
        intent.addFlags(intentFlags);
        try {
            context.startActivity(intent);
            return 1;
        } catch (Throwable e) {
            return 0;
        }
    }

    // Build install Intent
    private static Intent buildInstallIntent(Context context, int downloadId, boolean isBackground, int[] status) {
        // The save path and the url must both be non-empty, because together they name the file
        // below.
        DownloadInfo info = DownloadDispatcher.getInstance(context).getDownloadInfo(downloadId);
        if(info == null || TextUtils.isEmpty(info.getSavePath()) || TextUtils.isEmpty(info.getUrl())) {
            return null;
        }
        // The url is used as the child file name inside the save path, the same layout that
        // isApkInstalled checks.
        File file = new File(info.getSavePath(), info.getUrl());
        boolean skipInstall;
        Intent intent;
        PackageManager packageManager = context.getPackageManager();
        // Same or newer version already installed: launch it instead of installing
        PackageInfo installedPkgInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        // In this branch the launch intent can be null, and then installApp returns 0 without
        // showing anything.
        if(isApkInstalled(context, info.getSavePath(), info.getUrl())) {
            skipInstall = false;
            if(installedPkgInfo != null) {
                intent = packageManager.getLaunchIntentForPackage(installedPkgInfo.packageName);
            } else {
                intent = null;
            }
        } else {
            // Build intent
            Uri uri = null;
            try {
                String authority = AppDownloadManager.getInstance().getFileProviderAuthority();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(authority)) {
                    uri = FileProvider.getUriForFile(context, authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A URI built successfully is still rejected when the file is not on disk.
            if(uri == null || !file.exists()) {
                return null;
            }
            // Package name differs from the expected one: report it and let the provider block the install
            if(!TextUtils.isEmpty(info.getPackageName()) && installedPkgInfo != null
                    && !installedPkgInfo.packageName.equals(info.getPackageName())) {
                ConfigProvider confirm = AppDownloadManager.getInstance().getConfigProvider();
                if(confirm != null) {
                    confirm.onPackageMismatch(downloadId, 8, info.getPackageName(), installedPkgInfo.packageName, "");
                    if(confirm.shouldBlock()) {
                        return null;
                    }
                }
            }

            String type = XorStringDecoder.decode("", "");
            intent = new Intent(XorStringDecoder.decode("", ""));
            // The installer needs read permission on the content URI from FileProvider.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, type);

            ConfigProvider confirm = AppDownloadManager.getInstance().getConfigProvider();
            if(confirm != null) {
                // A true result from confirmInstall means skip: the intent is dropped and
                // installApp reports 2.
                skipInstall = confirm.confirmInstall(downloadId, isBackground);
            } else {
                skipInstall = false;
            }
        }
        status[0] = skipInstall ? 1 : 0;
        // The provider asked not to launch the installer
        if(skipInstall) {
            return null;
        }
        return intent;
    }

    // format file size
    public static String formatFileSize(long size) {
        // Units run from largest to smallest and end at 1 byte. Since the loop below only runs for
        // sizes of at least 1, it always finds a unit, and result is never null.
        final long[] SIZES = { 1L << 40, 1L << 30, 1L << 20, 1L << 10, 1 };
        final String[] UNITS = { XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") };

        // Zero and negative sizes return early with the smallest unit.
        if(size < 1) {
            return XorStringDecoder.decode("", "") + UNITS[UNITS.length - 1];
        }

        String result = null;
        // The first unit not larger than the size is chosen. Example: 1536 is below 2^40, 2^30 and
        // 2^20, but not below 2^10, so it becomes 1536 / 1024 = 1.5 in the KB-sized unit.
        for(int i = 0; i < UNITS.length; i++) {
            long sizeUnit = SIZES[i];
            if(size >= sizeUnit) {
                result = formatSizeUnit(size, sizeUnit, UNITS[i]);
                break;
            }
        }
        return result;
    }

    private static String formatSizeUnit(long size, long sizeUnit, String unit) {
        double sizeValue = size;
        // The byte unit skips division, so the value is formatted unchanged.
        if(sizeUnit > 1) {
            sizeValue /= sizeUnit;
        }
        java.text.DecimalFormat df = new java.text.DecimalFormat(XorStringDecoder.decode("", ""));
        return df.format(sizeValue) + " " + unit;
    }

    /**
     * Returns the download directory, creating it if needed.
     */
    public static String getDownloadDir(Context context) {
        // getFilesDir is called on the application context, so the internal path does not depend
        // on which component passed the context.
        Context appContext = context.getApplicationContext();
        String dirName;
        File dir = null;
        String state = "";
        try {
            // If the lookup throws, state keeps its empty default and goes to the comparison
            // below.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        } catch (IncompatibleClassChangeError e) {
        }
        if(XorStringDecoder.decode("", "").equals(state)) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            dir = appContext.getFilesDir();
        }

        // Each failure to get a directory throws IllegalStateException, so callers get either an
        // existing directory path or an exception.
        if(dir == null) {
            throw new IllegalStateException(XorStringDecoder.decode("", ""));
        }
        if(!dir.exists()) {
            if(!dir.mkdirs()) {
                throw new IllegalStateException(XorStringDecoder.decode("", "") + dir.getAbsolutePath());
            }
        } else {
            if(!dir.isDirectory()) {
                throw new IllegalStateException(dir.getAbsolutePath() + XorStringDecoder.decode("", ""));
            }
        }
        dirName = dir.getAbsolutePath();
        return dirName;
    }

    /**
     * Prefers the last path segment of the url. Otherwise it uses contentFileName, and when that
     * is empty too, a decoded default name.
     */
    public static String resolveFileName(String url, String contentFileName, String savePath) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName;
        Uri uri = Uri.parse(url);
        String urlFileName = uri.getLastPathSegment();

        if(TextUtils.isEmpty(urlFileName)) {
            if(TextUtils.isEmpty(contentFileName)) {
                contentFileName = XorStringDecoder.decode("", "");
            }
            fileName = contentFileName;
        } else {
            fileName = urlFileName;
        }

        // savePath is only tested against the marker value; it is never used as a directory here.
        if(isDefaultValue(savePath)) {
            if(!fileName.endsWith(XorStringDecoder.decode("", ""))) {
                fileName += XorStringDecoder.decode("", "");
            }
        }

        return fileName;
    }

    /**
     * Returns true only when the file exists, parses as an archive, and a package with the same
     * name is installed at an equal or higher versionCode. Example: archive 10 and installed 12
     * gives true; archive 12 and installed 10 gives false.
     */
    public static boolean isApkInstalled(Context context, String savePath, String url) {
        if(context == null || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            boolean installed = false;
            File file = new File(savePath, url);
            if(file.exists()) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo fileInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if(fileInfo == null) {
                    return false;
                }
                String pkgName = fileInfo.packageName;
                int versionCode = fileInfo.versionCode;

                PackageInfo appInfo = null;
                try {
                    // A package that is not installed raises NameNotFoundException, which is
                    // turned into null, so the result is false.
                    appInfo = packageManager.getPackageInfo(pkgName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    appInfo = null;
                }
                if(appInfo != null) {
                    // 已安装版本高于或等于下载版本，则返回true
                    if(versionCode <= appInfo.versionCode) {
                        installed = true;
                    }
                }
            }
            return installed;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Empty input, malformed JSON and a missing or non-boolean key all give false, because
     * optBoolean falls back to the default.
     */
    public static boolean isJsonFlagSet(String jsonStr) {
        if(TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            if(json.optBoolean(XorStringDecoder.decode("", ""), false)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs only on API levels above KITKAT_WATCH. It compares a color resource with the first of
     * two styled attributes read from a named style, and returns true on an exact match.
     */
    public static boolean isThemeColorDefault(Context context) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && context != null) {
            TypedArray ta = null;
            try {
                int defColor = context.getResources().getColor(ResourceIds.getResourceIdByCode(context, XorStringDecoder.decode("", "")));
                int[] attrs = {
                        ResourceIds.getResourceIdByKeyInPackage(context, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "")),
                        ResourceIds.getResourceIdByKeyInPackage(context, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""))
                };
                ta = context.obtainStyledAttributes(ResourceIds.getResourceIdByName(context, XorStringDecoder.decode("", "")), attrs);
                // An attribute that is not set reads as 0, so it matches only if the resource
                // color is also 0.
                int themeColor = ta.getColor(0, 0);
                if(defColor == themeColor) {
                    return true;
                }

            } catch (Throwable ex) {

            }finally {
                // The TypedArray is recycled on every path, including a match or an exception.
                if(ta != null) {
                    try {
                        ta.recycle();
                    } catch (Throwable e) {}
                }
            }
        }
        return false;
    }

    public static boolean isDefaultValue(String str) {
        // An empty or null string always gives false, whatever the decoded value is.
        return !TextUtils.isEmpty(str) && str.equals(XorStringDecoder.decode("", ""));
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static String createNotificationChannel(Context context) {
        String CHANNEL_ID = XorStringDecoder.decode("", "");
        try {
            // The static cache means the channel is built and registered at most once per process,
            // as long as creation succeeds.
            if(channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, XorStringDecoder.decode("", ""), NotificationManager.IMPORTANCE_DEFAULT);
                // A null sound and setShowBadge(false) make the channel silent and keep a badge
                // off the launcher icon.
                channel.setSound(null, null);
                channel.setShowBadge(false);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(XorStringDecoder.decode("", ""));
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return CHANNEL_ID;
    }
}
