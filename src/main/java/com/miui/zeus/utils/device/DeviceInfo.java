/*
 * Static helpers that collect device, system and package facts: free storage, thread checks,
 * system properties, country and language, package and archive metadata, foreground state, process
 * name, identifiers and screen metrics. The identifier lookups share one lazily created PrefsStore
 * and volatile cache fields. An ID found once is reused in memory and persisted, while an empty
 * result is looked up again on later calls. Most methods catch exceptions and return null, an
 * empty string, false or a sentinel number instead of throwing. Several lookups choose a code path
 * by SDK level and call framework methods through reflection with decoded names.
 */
package com.miui.zeus.utils.device;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.AppHelper;
import com.miui.zeus.utils.HashUtils;
import com.miui.zeus.utils.PrefsStore;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceInfo {
    /**
     * Cached screen extents in pixels, where zero means not yet computed; the first call that sees
     * a nonzero value fixes them for the life of the process.
     */
    private static volatile int maxScreenSize;
    private static volatile int minScreenSize;
    /**
     * In-memory caches checked before the prefs store; while a value is empty, each call looks it
     * up again.
     */
    private static volatile String cachedDeviceId,
    hashedMacAddress;
    /**
     * Created lazily by getSharedPrefs; volatile so that the double-checked creation hands a fully
     * built store to other threads.
     */
    private static volatile PrefsStore sharedPrefs;

    private DeviceInfo() {
    }

    /**
     * Free space of the data partition in kilobytes, computed by getAvailableSpace.
     */
    public static long getAvailableDataSize() {
        return getAvailableSpace(Environment.getDataDirectory());
    }

    /**
     * Guard for blocking work: throws a RuntimeException on the main looper's thread and returns
     * quietly on any other thread.
     */
    public static void assertNotMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException(StringHelper.decode(""));
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Finds the interface whose name equals the decoded name and formats its hardware address;
     * returns null for no interfaces, no match, an empty address or any exception.
     */
    private static String getNetworkInterfaceMac() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return null;
            }
            String interfaceName = StringHelper.decode("");
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface != null && TextUtils.equals(interfaceName, networkInterface.getName())) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        int length = hardwareAddress.length;
                        int i = 0;
                        while (i < length) {
                            // Each address byte is formatted with the decoded pattern and
                            // appended, adding one formatted chunk per byte.
                            stringBuilder.append(String.format(StringHelper.decode(""), new Object[]{Byte.valueOf(hardwareAddress[i])}));
                            i++;
                        }
                        // Drop the trailing separator
                        length = stringBuilder.length();
                        // Guarded because deleteCharAt(-1) would throw if formatting produced no
                        // characters at all.
                        if (length > 0) {
                            stringBuilder.deleteCharAt(length - 1);
                        }
                        return stringBuilder.toString();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return null;
        }
    }

    /**
     * Double-checked locking: the first check skips the lock once the store exists, and the second
     * check under the class lock stops two threads from each creating one.
     */
    private static PrefsStore getSharedPrefs() {
        if (sharedPrefs == null) {
            synchronized (DeviceInfo.class) {
                if (sharedPrefs == null) {
                    sharedPrefs = new PrefsStore(StringHelper.decode(""));
                }
            }
        }
        return sharedPrefs;
    }

    public static String getBuildIncremental() {
        // A null or empty incremental version falls back to a decoded default.
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL) ? StringHelper.decode("") : Build.VERSION.INCREMENTAL;
    }

    public static String getPropertyValue() {
        return SystemProp.get(StringHelper.decode(""), StringHelper.decode(""));
    }

    public static String getSystemPropertyInfo() {
        // Logs the raw values of two system properties before they are checked below.
        Logger.logDebug(StringHelper.decode(""), new StringBuilder(StringHelper.decode("")).append(SystemProp.get(StringHelper.decode(""))).toString());
        Logger.logDebug(StringHelper.decode(""), new StringBuilder(StringHelper.decode("")).append(SystemProp.get(StringHelper.decode(""))).toString());
        return StringHelper.decode(SystemProp.get(StringHelper.decode("")) == null
                    && SystemProp.get(StringHelper.decode("")) == null ? "" : "");
    }

    public static String getRawSystemProperty() {
        return System.getProperty(StringHelper.decode(""));
    }

    public static String getCountryCode() {
        // Resolution order is the system property, then a reflective lookup on API 24 and higher,
        // then the default locale's country; each later step runs only while the value is still
        // empty.
        String countryCode = SystemProp.get(StringHelper.decode(""), "");
        try {
            if (TextUtils.isEmpty(countryCode)) {
                // On API 24+ the value is read through reflection, else the default locale is used
                if (Build.VERSION.SDK_INT >= 24) {
                    Class cls = Class.forName(StringHelper.decode(""));
                    Object instance = cls.getMethod(StringHelper.decode("")).invoke(null, new Object[0]);
                    Object count = instance.getClass().getMethod(StringHelper.decode("")).invoke(instance, new Object[0]);
                    // The returned count must be a positive Integer before the item at index 0 is
                    // requested, so an empty collection is never indexed.
                    if (count instanceof Integer && ((Integer) count).intValue() > 0) {
                        Object item = instance.getClass().getMethod(StringHelper.decode(""), new Class[]{Integer.TYPE}).invoke(instance, new Object[]{Integer.valueOf(0)});
                        Object value = item.getClass().getMethod(StringHelper.decode("")).invoke(item, new Object[0]);
                        // Only a String result is taken; any other type leaves the value empty, so
                        // the locale fallback applies.
                        if (value instanceof String) {
                            countryCode = (String) value;
                        }
                    }
                }
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = Locale.getDefault().getCountry();
                }
            }
        } catch (Exception e) {
            // A reflection failure skips the locale fallback, so the value found so far is
            // returned and may be empty.
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
        return countryCode;
    }

    public static String getRegionProperty() {
        return SystemProp.get(StringHelper.decode(""), "");
    }

    public static boolean isDebugEnabled() {
        try {
            // Reads a static field from a class named by the package name plus a decoded suffix; a
            // missing class or field, or a value that is not a Boolean, ends in the catch and
            // gives false.
            return ((Boolean) Class.forName(AppHelper.getApplicationContext().getPackageName() + StringHelper.decode("")).getField(StringHelper.decode("")).get(null)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any failure, including a package that is not installed, gives null instead of an exception.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads metadata from an archive file without installing it; null arguments, an unreadable
     * archive or an exception give null.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String archivePath, int flags) {
        if (context == null || archivePath == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(archivePath, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns -1 when the package can't be found, -2 when it is installed but disabled, and
     * otherwise its version code; a disabled package with code 120 gives -2.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName, 0);
        if (packageInfo == null) {
            return -1;
        }
        if (packageInfo.applicationInfo.enabled) {
            return packageInfo.versionCode;
        }
        return -2;
    }

    /**
     * Whole kilobytes by integer division, so a 1500-byte file gives 1 and anything under 1024
     * bytes gives 0; a null file gives 0.
     */
    public static long getFileSizeKb(File file) {
        if (file == null) {
            return 0;
        }
        return file.length() / 1024;
    }

    private static long getAvailableSpace(File file) {
        if (file == null) {
            return 0;
        }
        StatFs statFs = new StatFs(file.getPath());
        // The block size is widened to long before multiplying so the product can't overflow int:
        // 4096-byte blocks with 1000 free give 4096000 / 1024 = 4000 KB.
        return ((((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks())) / 1024);
    }

    public static String getArchivePackageName(Context context, String archivePath) {
        PackageInfo archivePackageInfo = getArchivePackageInfo(context, archivePath, 0);
        return archivePackageInfo == null ? null : archivePackageInfo.packageName;
    }

    public static String getVersionName(Context context, String archivePath) {
        PackageInfo archivePackageInfo = getArchivePackageInfo(context, archivePath, 0);
        return archivePackageInfo != null ? archivePackageInfo.versionName : null;
    }

    public static Context getAppContext(Context context) {
        // Returns the application context when there is one; a null context, or one without an
        // application context, comes back as given.
        return (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    }

    public static Signature[] getSignatures(Context context, String archivePath) {
        // Passes flag 64 and returns the archive's signatures array, or null when the archive
        // can't be read.
        PackageInfo archivePackageInfo = getArchivePackageInfo(context, archivePath, 64);
        return archivePackageInfo != null ? archivePackageInfo.signatures : null;
    }

    public static int getCurrentVersionCode(Context context) {
        // Follows the -1 and -2 rules of getVersionCode for the calling app's own package; a null
        // context throws.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * On API 21 and higher, asks a usage-stats service found by reflection for recent entries,
     * sorts them and compares the first entry's package. With no entries, or below API 21, it uses
     * isTopActivityOf instead. Null or empty input and any exception give false.
     */
    public static boolean isAppInForeground(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                UsageStatsComparator usageStatsComparator = new UsageStatsComparator();
                long currentTimeMillis = System.currentTimeMillis();
                Class cls = Class.forName(StringHelper.decode(""));
                Object systemService = context.getSystemService(StringHelper.decode(""));
                // Usage stats of the last minute
                List list = (List) cls.getDeclaredMethod(StringHelper.decode(""), new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE}).invoke(systemService, new Object[]{Integer.valueOf(4), Long.valueOf(currentTimeMillis - 60000), Long.valueOf(currentTimeMillis)});
                if (list == null || list.size() == 0) {
                    Logger.logInfo(StringHelper.decode(""), StringHelper.decode(""));
                    return isTopActivityOf(context, packageName);
                }
                // The result depends on the comparator's order, because only element 0 is compared
                // after sorting.
                Collections.sort(list, usageStatsComparator);
                String topPackageName = ((UsageStats) list.get(0)).getPackageName();
                Logger.logInfo(StringHelper.decode(""), new StringBuilder(StringHelper.decode("")).append(topPackageName).toString());
                // Exact, case-sensitive match; a null top package name throws here and is caught
                // as false.
                return topPackageName.equals(packageName);
            }
            return isTopActivityOf(context, packageName);
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return false;
        }
    }

    public static String getLanguage() {
        String language = SystemProp.get(StringHelper.decode(""), "");
        // A non-empty system property wins; otherwise the default locale's language is used.
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getLocale() {
        // Locale.toString form, such as en_US; empty only when there is no default locale.
        return Locale.getDefault() != null ? Locale.getDefault().toString() : "";
    }

    public static boolean isCurrentAppForeground(Context context) {
        return isAppInForeground(context, context.getPackageName());
    }

    private static boolean isTopActivityOf(Context context, String packageName) {
        // Requests only the topmost task; any missing piece of it gives false rather than a null
        // dereference.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(StringHelper.decode(""))).getRunningTasks(1);
        if (runningTasks == null || runningTasks.isEmpty() || runningTasks.get(0) == null || runningTasks.get(0).topActivity == null) {
            return false;
        }
        return TextUtils.equals(runningTasks.get(0).topActivity.getPackageName(), packageName);
    }

    /**
     * Looks for the current pid in the running process list. Returns an empty string when no entry
     * matches or the lookup fails; a null process list throws when iterated and is caught the same
     * way.
     */
    public static String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        String processName = "";
        try {
            Iterator<ActivityManager.RunningAppProcessInfo> it = ((ActivityManager) context.getSystemService(StringHelper.decode(""))).getRunningAppProcesses().iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = it.next();
                if (processInfo.pid == myPid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
        }
        Logger.logTrace(StringHelper.decode(""), new StringBuilder(StringHelper.decode("")).append(processName).append(StringHelper.decode("")).append(myPid).toString());
        return processName;
    }

    public static boolean isUsbDebuggingEnabled(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            boolean enabled = true;
            // Below API 17 the setting is read from Settings.System and from API 17 on from
            // Settings.Global; a missing setting reads as 0 and counts as disabled.
            if (Build.VERSION.SDK_INT < 17 ? Settings.System.getInt(contentResolver, StringHelper.decode(""), 0) == 0 : Settings.Global.getInt(contentResolver, StringHelper.decode(""), 0) == 0) {
                enabled = false;
            }
            if (!enabled) {
                Logger.logVerbose(StringHelper.decode(""), StringHelper.decode("") + "");
            }
            return enabled;
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            // When the setting can't be read, the method reports enabled rather than disabled.
            return true;
        }
    }

    /**
     * Checks the memory cache, then the prefs store, then TelephonyManager. Only a non-empty ID is
     * persisted, so a device that reports none is asked again on every call. The result may be
     * null or empty.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            PrefsStore sharedPrefs = getSharedPrefs();
            cachedDeviceId = sharedPrefs.getString(StringHelper.decode(""), null);
            if (TextUtils.isEmpty(cachedDeviceId)) {
                try {
                    cachedDeviceId = ((TelephonyManager) context.getSystemService(StringHelper.decode(""))).getDeviceId();
                    if (!TextUtils.isEmpty(cachedDeviceId)) {
                        sharedPrefs.putString(StringHelper.decode(""), cachedDeviceId);
                    }
                } catch (Exception e) {
                    // A failure, such as a missing phone permission, is logged and leaves the
                    // cache empty, so a later call tries again.
                    Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
                }
            }
        }
        return cachedDeviceId;
    }

    public static String getHashedDeviceId(Context context) {
        String deviceId = getDeviceId(context);
        // Hashes only a non-empty ID and returns null otherwise.
        return !TextUtils.isEmpty(deviceId) ? HashUtils.hash(deviceId) : null;
    }

    /**
     * Follows the same cache, prefs, then lookup path as getDeviceId, but only the hash is cached
     * and persisted, never the raw address. An empty MAC is not stored and is tried again on the
     * next call.
     */
    public static String getHashedMacAddress(Context context) {
        String macAddress;
        boolean isEmpty = TextUtils.isEmpty(hashedMacAddress);
        if (isEmpty) {
            PrefsStore sharedPrefs = getSharedPrefs();
            hashedMacAddress = sharedPrefs.getString(StringHelper.decode(""), null);
            if (TextUtils.isEmpty(hashedMacAddress)) {
                macAddress = getMacAddress(context);
                if (!TextUtils.isEmpty(macAddress)) {
                    hashedMacAddress = HashUtils.hash(macAddress);
                    getSharedPrefs().putString(StringHelper.decode(""), hashedMacAddress);
                }
            }
        }
        // Logs the hashed value, which is null or empty when no address was found.
        Logger.logTrace(StringHelper.decode(""), new StringBuilder(StringHelper.decode("")).append(hashedMacAddress).toString());
        return hashedMacAddress;
    }

    public static String getMacAddress(Context context) {
        try {
            // Below API 23 the address comes from the Wi-Fi connection info, otherwise from the
            // network interface scan; exceptions are logged and give null.
            if (Build.VERSION.SDK_INT < 23) {
                return ((WifiManager) context.getSystemService(StringHelper.decode(""))).getConnectionInfo().getMacAddress();
            }
            return getNetworkInterfaceMac();
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            // The value is returned only in hashed form; any exception gives an empty string.
            return HashUtils.hash(Settings.Secure.getString(context.getContentResolver(), StringHelper.decode("")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber(Context context) {
        try {
            // On API 26 and higher, Build.getSerial can throw without phone-state permission, and
            // that path returns Build.UNKNOWN.
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static float getScreenDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode(""), e);
            // -1.0f marks a failed read, since no real density is negative.
            return -1.0f;
        }
    }

    public static int getMinScreenSize(Context context) {
        if (minScreenSize == 0) {
            // Computed once: a 1080x2340 display stores 1080, and because min and max ignore
            // orientation the cached value still holds after rotation.
            minScreenSize = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        }
        return minScreenSize;
    }

    public static int getMaxScreenSize(Context context) {
        if (maxScreenSize == 0) {
            // Mirrors getMinScreenSize: the same 1080x2340 display stores 2340.
            maxScreenSize = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        }
        return maxScreenSize;
    }
}
