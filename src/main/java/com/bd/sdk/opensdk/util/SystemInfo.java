package com.bd.sdk.opensdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 用于获取系统信息
 */
public class SystemInfo {
    private static final CharSequence versionMarker = XorStringDecoder.decode("", "");
    private static final CharSequence displayMarker = XorStringDecoder.decode("", "");
    private static final CharSequence propertyMarker = XorStringDecoder.decode("", "");
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static volatile Process runningProcess = null;

    public static boolean classFound = false;
    public static boolean classCheckDone = false;


    public static class PropReader implements Callable<String> {
        private String command = null;

        /**
         * 保存要读取的 key
         *
         * @param command 传给 execShellCommand 的参数
         */
        public PropReader(String command) {
            this.command = command;
        }

        public String runTimed() {
            long before = System.currentTimeMillis();
            String result = execShellCommand(command);
            long duration = System.currentTimeMillis() - before;
            SdkLogger.logNotice(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", "") + result
                            + XorStringDecoder.decode("", "") + duration);
            return result;
        }

        @Override
        public String call() {
            return runTimed();
        }
    }


    // 获取当前ROM版本信息
    public static String getRomVersion() {
        if (isSpecialClassPresent()) {
            return getIncrementalVersion();
        } else if (isCustomBuild()) {
            return getDisplayIfMatch();
        } else if (isManufacturerMatch()) {
            return getManufacturerVersion();
        } else {
            String ro = getNamedDisplayVersion();
            if (!TextUtils.isEmpty(ro))
                return ro;
            if (hasPropertyMatch()) {
                return getVersionWithProps();
            } else if (displayContainsMarker()) {
                return getDisplayWithProp();
            } else if (isSpecialManufacturer()) {
                return getRomInfo();
            } else {
                String fallback = getFallbackVersion();
                if (!TextUtils.isEmpty(fallback))
                    return fallback;
            }
        }
        return Build.DISPLAY;
    }

    public static boolean matchesRomName(String value) {
        if (TextUtils.isEmpty(value)) {
            value = getSystemProperty();
        }
        return (!TextUtils.isEmpty(value) && value.toLowerCase().startsWith(XorStringDecoder.decode("", ""))) || isBrandMatch();
    }

    // 判断 Build.DISPLAY 或 Build.USER 是否匹配标记
    public static boolean isCustomBuild() {
        return Build.DISPLAY.contains(XorStringDecoder.decode("", "")) || Build.USER.equals(XorStringDecoder.decode("", ""));
    }

    /**
     * 获取ROM信息
     *
     * @return 属性值与 Build.DISPLAY 拼接的字符串
     */
    public static String getRomInfo() {
        return getPropertyValue(XorStringDecoder.decode("", "")) + XorStringDecoder.decode("", "") + Build.DISPLAY;
    }

    // 执行命令并返回输出的第一行
    private static String execShellCommand(String cmd) {
        String output = "";
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(XorStringDecoder.decode("", "") + cmd);
            runningProcess = process;

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            output = reader.readLine();
        } catch (Throwable t) {
            SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + cmd, t);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
            }
            if (process != null) {
                process.destroy();
            }
            runningProcess = null;
        }
        return output;
    }

    /*
     * 在后台线程读取 key 对应的值，最长等待时间1秒，失败时返回空字符串
     */
    private static String getPropertyValue(String key) {
        String result = null;
        FutureTask<String> futureTask = null;
        try {
            PropReader propReader = new PropReader(key);
            futureTask = new FutureTask<String>(propReader);
            executor.execute(futureTask);
            result = futureTask.get(1L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            result = "";
            if (futureTask != null && e instanceof TimeoutException) {
                futureTask.cancel(true);
                Process running = runningProcess;
                if (running != null) {
                    running.destroy();
                }
            }
            SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), e);
        }
        return result != null ? result : "";
    }

    /**
     * 判断是否为特定厂商
     */
    public static boolean isSpecialManufacturer() {
        String manufacturer1 = Build.MANUFACTURER;
        String manufacturer2 = Build.BRAND;
        String manufacturer = manufacturer1 + manufacturer2;
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.toLowerCase();
            return (manufacturer.contains(XorStringDecoder.decode("", "")) || manufacturer.contains(XorStringDecoder.decode("", "")));
        }
        return false;
    }

    /**
     * 判断是否存在特殊类
     */
    public static boolean isSpecialClassPresent() {
        if (!classCheckDone) {
            try {
                Class<?> extensionClass = Class.forName(XorStringDecoder.decode("", ""));
                if (extensionClass != null)
                    classFound = true;
            } catch (Exception e) {
            }
            classCheckDone = true;
        }
        return classFound;
    }

    public static String getIncrementalVersion() {
        return isSpecialClassPresent() ? XorStringDecoder.decode("", "") + getPropertyValue(XorStringDecoder.decode("", "")) + XorStringDecoder.decode("", "") + Build.VERSION.INCREMENTAL : "";
    }

    /**
     * 获取两个属性值拼接后的版本信息
     */
    public static String getVersionWithProps() {
        return getPropertyValue(XorStringDecoder.decode("", "")) + XorStringDecoder.decode("", "")
                + getPropertyValue(XorStringDecoder.decode("", ""));
    }


    /**
     * 检查系统属性是否匹配特定标记
     */
    public static boolean hasPropertyMatch() {
        // 获取系统属性
        String property = getPropertyValue(XorStringDecoder.decode("", ""));
        // 检查属性是否非空且包含标记
        return !TextUtils.isEmpty(property)
                && property.toLowerCase().contains(propertyMarker);
    }

    /**
     * 检查显示信息是否包含版本标记
     *
     * @return 如果包含标记返回true，否则返回false
     */
    public static boolean displayContainsMarker() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains(displayMarker);
    }


    /**
     * 获取显示版本和属性中的版本信息
     *
     * @return 合并后的版本信息
     */
    public static String getDisplayWithProp() {
        return Build.DISPLAY + XorStringDecoder.decode("", "") + getPropertyValue(XorStringDecoder.decode("", ""));
    }

    /**
     * 获取后备版本信息
     *
     * @return 后备版本信息
     */
    public static String getFallbackVersion() {
        return hasPropertyValue() ? XorStringDecoder.decode("", "") + getPropertyValue(XorStringDecoder.decode("", "")) + XorStringDecoder.decode("", "") + Build.DISPLAY : "";
    }

    /**
     * 检查属性值是否非空
     */
    public static boolean hasPropertyValue() {
        return !TextUtils.isEmpty(getPropertyValue(XorStringDecoder.decode("", "")));
    }


    /**
     * 获取命名显示版本信息
     *
     * @return 命名版本信息
     */
    public static String getNamedDisplayVersion() {
        String ro = getSystemProperty();
        return (ro != null && ro.toLowerCase().contains(XorStringDecoder.decode("", ""))) ? ro + XorStringDecoder.decode("", "") + Build.DISPLAY : "";
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty() {
        return getPropertyValue(XorStringDecoder.decode("", ""));
    }

    public static String getDisplayIfMatch() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains(XorStringDecoder.decode("", ""))
                ? display
                : "";
    }


    // 检查是否为指定制造商
    public static boolean isManufacturerMatch() {
        return !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains(XorStringDecoder.decode("", ""));
    }

    /**
     * 获取制造商版本信息
     *
     * @return 制造商版本信息
     */
    public static String getManufacturerVersion() {
        return isManufacturerMatch() ? XorStringDecoder.decode("", "") + getPropertyValue(XorStringDecoder.decode("", "")) + XorStringDecoder.decode("", "") + Build.DISPLAY : "";
    }

    // 检查是否为指定品牌
    public static boolean isBrandMatch() {
        boolean isMatch = false;
        try {
            if (!TextUtils.isEmpty(Build.BRAND)) {
                isMatch = Build.BRAND.toLowerCase().startsWith(XorStringDecoder.decode("", ""));
            }
            if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                isMatch = isMatch || Build.MANUFACTURER.toLowerCase().startsWith(XorStringDecoder.decode("", ""));
            }
        } catch (Throwable e) {
        }
        return isMatch;
    }


}
