package com.ss.android.downloadlib.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.transparent.PermissionActivity;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.downloadad.core.record.DownloadRecord;
import com.ss.android.downloadlib.event.exception.DownloadGuardException;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用与下载相关的工具方法
 */
public class AppUtils {

    private static Object[] emptyArgs = new Object[0];
    private static Object[] cachePool = new Object[73];
    final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static String cachedString = null;

    /**
     * 获得当前 app 的 targetSdkVersion
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }


    /**
     * 从Json中安全的获取Long
     *
     * @return 获取Json中key对应的long值
     */
    public static long optLong(final JSONObject root, final String key) {
        if (root == null) {
            return 0L;
        }

        long result = 0;
        try {
            result = Long.valueOf(root.optString(key));
        } catch (final Exception ignored) {
        }
        return result;
    }

    public static Drawable loadApkIcon(final Context context, final String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }

        final PackageManager pm = context.getPackageManager();
        final PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
        if (pi == null) {
            return null;
        }

        final ApplicationInfo ai = pi.applicationInfo;
        ai.sourceDir = path;
        ai.publicSourceDir = path;

        Drawable icon = null;
        try {
            icon = ai.loadIcon(pm);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * 计算文件内容的摘要，返回十六进制字符串，失败返回 null
     */
    public static String computeFileDigest(File fd) {
        FileInputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(XorStringDecoder.decode("", ""));
            if (digest == null) {
                return null;
            }
            is = new FileInputStream(fd);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer, 0, 8192)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 字符串截取操作
     *
     * @param str 原字符串
     * @param len 截取长度
     * @return 最终截取了len个长度的str
     */
    public static String truncate(String str, int len) {
        if (len == 0) {
            return "";
        }

        if (TextUtils.isEmpty(str) || str.length() <= len) {
            return str;
        }

        return str.substring(0, len);
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            throw new NullPointerException(XorStringDecoder.decode("", ""));
        }

        return toHex(data, 0, data.length);
    }

    public static String toHex(byte[] data, int offset, int length) {
        if (data == null) {
            throw new NullPointerException(XorStringDecoder.decode("", ""));
        }

        if (offset < 0 || offset + length > data.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] encoded = new char[length * 2];
        for (int i = 0, j = 0; i < length; i++) {
            int n = data[i + offset] & 0xFF;
            encoded[j++] = HEX_DIGITS[n >> 4];
            encoded[j++] = HEX_DIGITS[n & 0xF];
        }

        return new String(encoded, 0, encoded.length);
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 打开模型对应的已安装app，结果总是通过抛出的异常返回
     *
     * @throws DownloadGuardException 携带打开结果
     */
    public static void openAppByModel(Context context, DownloadModel model) throws DownloadGuardException {
        if (context == null) {
            throw new DownloadGuardException(0);
        }
        if (!isModelAvailable(model)) {
            throw new DownloadGuardException(0);
        }
        Intent intent = getLaunchIntent(context, model.getPackageName());
        if (intent == null) {
            throw new DownloadGuardException(0);
        }
        intent.putExtra(XorStringDecoder.decode("", ""), true);
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            throw new DownloadGuardException(0);
        }

        throw new DownloadGuardException(2, 0, model.getPackageName());
    }

    /**
     * 链接为空时直接打开app，否则通过链接打开
     *
     * @throws DownloadGuardException 携带打开结果
     */
    public static void openAppOrLink(Context context, String curPkgUrl, DownloadModel model) throws DownloadGuardException {
        if (context == null) {
            throw new DownloadGuardException(0);
        }
        if (TextUtils.isEmpty(curPkgUrl)) {
            openAppByModel(context, model);
        } else {
            openMarketUrl(context, curPkgUrl, model.getPackageName());
        }
        throw new DownloadGuardException(0);
    }

    /**
     * 将src里面的内容全部拷贝到dst中
     */
    public static void copyJson(JSONObject src, JSONObject dst) {
        if (null == src || null == dst) {
            return;
        }
        try {
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                dst.put(key, src.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否有Activity可以处理该intent
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        context = context != null ? context : DownloadGlobalState.getAppContext();
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }



    /**
     * 判断应用是否可用
     * 判断的维度包括
     * 1. apk文件与已安装的包名和版本一致
     * 2. 包名已经安装
     */
    public static boolean isAppAvailable(Context context, String apkPath, String pkgname) {
        return isApkMatchingInstalled(context, apkPath, pkgname) || hasInstalledPackage(context, pkgname);
    }

    public static boolean isModelAvailable(DownloadModel model) {
        if (model == null) {
            return false;
        }
        return isPackageInstalled(model.getPackageName(), model.getVersionCode(), model.getVersionName());
    }


    public static boolean isAdAvailable(DownloadRecord record) {
        if (record == null) {
            return false;
        }

        return isPackageInstalled(record.getPackageName(), record.getVersionCode(), record.getWebUrl());
    }

    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File bkFile = new File(filePath);
            return bkFile.exists();
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName, int versionCode, String versionName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = DownloadGlobalState.getAppContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public static byte[] hmacDigest(byte[] msg, byte[] key, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
        Mac mac = Mac.getInstance(algorithm);
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(msg);
        return rawHmac;
    }


    /**
     * 判断目标包名是否已被安装在当前设备上
     *
     * @param context 上下文
     * @param pkgName 目标包名
     * @return 当前设备是否已安装该包名对应的app
     */
    @Deprecated
    public static boolean hasInstalledPackage(Context context, String pkgName) {
        context = (context != null) ? context : DownloadGlobalState.getAppContext();
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            if (pi != null) {
                return true;
            }
        } catch (final Exception e) {
            return false;
        }

        return false;
    }



    /**
     * 比较一个apk的包名和版本号 和 一个已安装的包名和版本号 是否一致；
     *
     * @param fullPath 完整的apk path
     * @param pkgName  apk期望要匹配的packagename
     * @return true or false
     */
    public static boolean isApkMatchingInstalled(Context context, String fullPath, String pkgName) {
        boolean retVal = false;
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(fullPath)) {
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            File pceFile = new File(fullPath);
            // 检查要安装的文件路径是否有效，如无效直接返回失败
            if (pceFile.exists()) {
                // 解析新获取的文件，解析失败直接返回失败
                PackageManager manager = context.getPackageManager();
                PackageInfo pce;
                String pceName;
                int pceVer;

                pce = manager.getPackageArchiveInfo(pceFile.getAbsolutePath(), 0);
                if (pce == null) {
                    return false;
                }
                pceName = pce.packageName;
                //判断下载APK的名字和当前您想要安装的APK名称是否吻合
                if (!pceName.equals(pkgName)) {
                    return false;
                }

                pceVer = pce.versionCode;

                // 检查当前版本与新文件版本必须一致
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (packageInfo != null && pceVer == packageInfo.versionCode) {
                    retVal = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }



    /**
     * 判断文件是否存在
     *
     * @param filePath 要判断的路径
     * @return 文件是否存在
     */
    public static boolean fileExists2(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File bkFile = new File(filePath);
        return bkFile.exists();
    }

    /**
     * 链接为空时通过包名打开应用，否则通过链接打开，结果总是通过抛出的异常返回
     */
    @Deprecated
    public static void openDownloadTarget(Context context, String curPkgUrl, String pkg) throws DownloadGuardException {
        if (context == null) {
            throw new DownloadGuardException(0);
        }

        if (TextUtils.isEmpty(curPkgUrl)) {
            openAppByPackage(context, pkg);
        } else {
            openMarketUrl(context, curPkgUrl, pkg);
        }
        throw new DownloadGuardException(0);
    }



    public static boolean isApkVersionNotNewer(Context context, String filePath) {
        boolean retVal = false;
        if (context == null) {
            return false;
        }
        if (filePath == null) {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        try {
            File pceFile = new File(filePath);
            // 检查要安装的文件路径是否有效，如无效直接返回失败
            if (pceFile.exists()) {
                // 解析新获取的文件，解析失败直接返回失败
                PackageManager manager = context.getPackageManager();
                PackageInfo pce;
                String pceName;
                int pceVer;

                pce = manager.getPackageArchiveInfo(pceFile.getAbsolutePath(), 0);
                if (pce == null) {
                    return false;
                }
                pceName = pce.packageName;
                pceVer = pce.versionCode;

                // 已安装版本不低于文件版本时返回 true
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(pceName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (packageInfo != null && pceVer <= packageInfo.versionCode) {
                    retVal = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * 链接是否以已知前缀开头
     */
    public static boolean isKnownUrl(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        if (openUrl.startsWith(XorStringDecoder.decode("", ""))) {
            return true;
        }
        if (openUrl.startsWith(XorStringDecoder.decode("", ""))) {
            return true;
        }
        if (isOtherKnownUrl(openUrl)) {
            return true;
        }

        return false;
    }

    /**
     * 获取包名对应的启动 intent，但是不一定可以调起activity
     */
    public static Intent getLaunchIntent(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return null;
        }
        if (!intent.hasCategory(XorStringDecoder.decode("", ""))) {
            intent.addCategory(XorStringDecoder.decode("", ""));
        }
        intent.setPackage(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 通过链接打开对应页面，结果总是通过抛出的异常返回
     */
    public static void openMarketUrl(Context context, String curPkgUrl, String pkg) throws DownloadGuardException {
        if (context == null) {
            throw new DownloadGuardException(0);
        }
        Uri uri = Uri.parse(curPkgUrl);
        Intent intent = new Intent(XorStringDecoder.decode("", ""));
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!canResolveIntent(context, intent)) {
            throw new DownloadGuardException(0);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent.putExtra(XorStringDecoder.decode("", ""), curPkgUrl);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            PermissionActivity.launchWithUrl(curPkgUrl);
        }

        throw new DownloadGuardException(1, 0, pkg);
    }



    /**
     * 链接是否以另一组已知前缀开头
     */
    public static boolean isOtherKnownUrl(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        if (openUrl.startsWith(XorStringDecoder.decode("", ""))) {
            return true;
        }
        if (openUrl.startsWith(XorStringDecoder.decode("", ""))) {
            return true;
        }

        return false;
    }








    /**
     * 通过url进入marketApp
     */
    public static void openMarketApp(Context context, String curPkgUrl) throws DownloadGuardException {
        if (context == null) {
            throw new DownloadGuardException(4);
        }
        if (TextUtils.isEmpty(curPkgUrl)) {
            throw new DownloadGuardException(4);
        }

        Uri uri = Uri.parse(curPkgUrl);
        Intent intent = new Intent(XorStringDecoder.decode("", ""));
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!canResolveIntent(context, intent)) {
            throw new DownloadGuardException(4, 1);
        }
        String pkgName = RomUtils.getRomName();
        if (!hasInstalledPackage(context, pkgName)) {
            throw new DownloadGuardException(4, 2, pkgName);
        }
        intent.putExtra(XorStringDecoder.decode("", ""), curPkgUrl);
        intent.setPackage(pkgName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        throw new DownloadGuardException(3, 0, pkgName);
    }

    /**
     * 通过包名打开已安装的应用，结果总是通过抛出的异常返回
     */
    @Deprecated
    public static void openAppByPackage(Context context, String pkg) throws DownloadGuardException {
        if (context == null) {
            throw new DownloadGuardException(0);
        }
        if (hasInstalledPackage(context, pkg)) {
            Intent intent = getLaunchIntent(context, pkg);
            if (intent == null) {
                throw new DownloadGuardException(0);
            }
            intent.putExtra(XorStringDecoder.decode("", ""), true);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                throw new DownloadGuardException(0);
            }
            throw new DownloadGuardException(2, 0, pkg);
        }
        throw new DownloadGuardException(0);
    }


    public static boolean isDownloadExceptionUnused(DownloadException e) {
        int code = e.getErrorCode();
        String message = e.getMessage();

        if (code == 1006) {
            return true;
        }

        if ((code == 1023 || code == 1039 || code == 1040)
                && !TextUtils.isEmpty(message) && message.contains(XorStringDecoder.decode("", ""))) {
            return true;
        }
        return false;
    }

}
