package com.ss.sys.ces.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.sys.ces.CesConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeviceInfo {

    private static String cachedAndroidId = "";

    private static String cachedProp = "";


    private static String cachedImei = "";

    public static String getModel() {
        String value = readPropertyFile(XorStringDecoder.decode("", ""));
        if (TextUtils.isEmpty(value)) {
            value = readCommandOutput(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(value)) {
                value = Build.MODEL;
            }
        }
        return value == null ? "" : value;
    }

    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(XorStringDecoder.decode("", ""));
            cachedImei = tm.getDeviceId();
        } catch (Throwable th) {
        }
        if (cachedImei == null || cachedImei.length() <= 0) {
            cachedImei = "";
        }
        return cachedImei;
    }

    public static String readCommandOutput(String key) {
        Process process = null;
        BufferedReader reader = null;
        String result = "";

        String keyPrefix = XorStringDecoder.decode("", "") + key + XorStringDecoder.decode("", "");
        try {

            ProcessBuilder cmd = new ProcessBuilder(new String[]{XorStringDecoder.decode("", "")});
            cmd.redirectErrorStream(true);
            process = cmd.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while (((line = reader.readLine()) != null)) {
                if (line.startsWith(keyPrefix)) {
                    int startIndex = line.lastIndexOf(XorStringDecoder.decode("", "")) + 1;
                    int endIndex = line.lastIndexOf(XorStringDecoder.decode("", ""));
                    if (startIndex <= endIndex && startIndex != 0 && -1 != endIndex) {
                        result = line.substring(startIndex, endIndex);
                        result = result.trim();
                        break;
                    }
                }
            }
            // Stop the process if it is still running
            if (process != null) {
                try {
                    process.exitValue();
                } catch (IllegalThreadStateException e) {
                    process.destroy();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result == null ? "" : result;
    }

    public static String getBrand() {
        String value = readPropertyFile(XorStringDecoder.decode("", ""));
        if (TextUtils.isEmpty(value)) {
            value = readCommandOutput(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(value)) {
                value = Build.BRAND;
            }
        }
        return value == null ? "" : value;
    }

    @SuppressLint({"MissingPermission"})
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(XorStringDecoder.decode("", ""));
            imsi = tm.getSubscriberId();
        } catch (Throwable th) {
        }
        return (imsi == null || imsi.length() <= 0) ? "" : imsi;
    }


    private static String readPropertyFile(String key) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String result = "";
        String keyPrefix = key.trim() + XorStringDecoder.decode("", "");

        try {
            fis = new FileInputStream(XorStringDecoder.decode("", ""));
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);

            String line;

            while ((line = reader.readLine()) != null) {
                if (line.startsWith(keyPrefix)) {
                    result = line.substring(keyPrefix.length());
                    break;
                }
            }
            if (result != null) {
                result = result.trim();
            }
        } catch (Throwable th) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return result == null ? "" : result;
    }


    public static String getBoard() {
        readPropertyFile(XorStringDecoder.decode("", ""));
        String value = Build.BOARD;
        if (TextUtils.isEmpty(value)) {
            value = readCommandOutput(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(value)) {
                value = Build.BOARD;
            }
        }
        return value == null ? "" : value;
    }

    public static String getAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(cachedAndroidId)) {
                cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), XorStringDecoder.decode("", ""));
                if (cachedAndroidId == null || XorStringDecoder.decode("", "").equals(cachedAndroidId)) {
                    cachedAndroidId = "";
                }
            }
        } catch (Exception e) {
            cachedAndroidId = "";
        }

        cachedAndroidId = cachedAndroidId == null ? "" : cachedAndroidId.trim();
        return cachedAndroidId;
    }


    public static String getSerialNumber() {
        String value = "";
        try {
            value = readPropertyFile(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(value)) {
                value = readCommandOutput(XorStringDecoder.decode("", ""));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return value == null ? "" : value;
    }

    public static String getMacAddress(Context context) {
        String value = "";
        try {
            if (TextUtils.isEmpty("")) {
                String result = "";
                if (TextUtils.isEmpty("")) {
                    result = ((WifiManager) context.getSystemService(XorStringDecoder.decode("", ""))).getConnectionInfo().getMacAddress();
                }
                value = result == null ? "" : result.toLowerCase();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    public static JSONObject collectBuildInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.decode("", ""), getBrand());
            jsonObject.put(XorStringDecoder.decode("", ""), getModel());
            jsonObject.put(XorStringDecoder.decode("", ""), getBoard());
            jsonObject.put(XorStringDecoder.decode("", ""), Build.DEVICE);
            jsonObject.put(XorStringDecoder.decode("", ""), Build.PRODUCT);
            jsonObject.put(XorStringDecoder.decode("", ""), Build.BOOTLOADER);
            DisplayInfo.collectDisplayInfo(context);
            jsonObject.put(XorStringDecoder.decode("", ""), DisplayInfo.screenWidth + XorStringDecoder.decode("", "") + DisplayInfo.screenHeight);
            jsonObject.put(XorStringDecoder.decode("", ""), DisplayInfo.densityDpi);
            jsonObject.put(XorStringDecoder.decode("", ""), getReflectedDouble(context).intValue());
            jsonObject.put(XorStringDecoder.decode("", ""), HardwareInfo.collectHardwareInfo(context));
            jsonObject.put(XorStringDecoder.decode("", ""), StorageInfo.buildStorageJson(context));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject collectTelephonyInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            String value = CesConfig.switchI != 0 ? getImei(context) : "";
            jsonObject.put(XorStringDecoder.decode("", ""), value);
            String value2 = CesConfig.switchJ != 0 ? getImsi(context) : "";
            jsonObject.put(XorStringDecoder.decode("", ""), value2);
            String value3 = CesConfig.switchK != 0 ? getAndroidId(context) : "";
            jsonObject.put(XorStringDecoder.decode("", ""), value3);
            String value4 = CesConfig.switchH != 0 ? getMacAddress(context) : "";
            jsonObject.put(XorStringDecoder.decode("", ""), value4);
            String value5 = CesConfig.switchL != 0 ? Build.SERIAL : "";
            jsonObject.put(XorStringDecoder.decode("", ""), value5);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jsonObject;
    }

    public static String getBssid(Context context) {
        String bssid = "";
        try {
            bssid = ((WifiManager) context.getSystemService(XorStringDecoder.decode("", ""))).getConnectionInfo().getBSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }

    public static boolean hasNetworkInterface(Context context) {
        List<String> nameList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    nameList.add(networkInterface.getName());
                }
            }
        } catch (Exception exception) {
        }
        return nameList.contains(XorStringDecoder.decode("", ""));
    }


    public static String getLastLocation(Context context) {
        String result = "";
        String provider = "";
        try {
            LocationManager lm = (LocationManager) context.getSystemService(XorStringDecoder.decode("", ""));
            List<String> list = lm.getProviders(true);
            String encoded;
            if (list.contains(XorStringDecoder.decode("", ""))) {
                encoded = "";
                provider = XorStringDecoder.decode(encoded, "");
            } else if (list.contains(XorStringDecoder.decode("", ""))) {
                encoded = "";
                provider = XorStringDecoder.decode(encoded, "");
            }
            Location lastKnownLocation = lm.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                result = lastKnownLocation.getLongitude() + XorStringDecoder.decode("", "") + lastKnownLocation.getLatitude();
            }
        } catch (Exception exception) {
        }
        return result;
    }


    public static ArrayList<String> getRecentPackages(Context context) {
        ArrayList<String> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 21) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(XorStringDecoder.decode("", ""));
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
                if (tasks.size() > 0) {
                    String currentPackage = context.getPackageName();
                    for (ActivityManager.RunningTaskInfo task : tasks) {
                        String packageName = task.topActivity.getPackageName();
                        if (!currentPackage.equals(packageName)) {
                            result.add(packageName);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return result;
    }

    // Instantiates a class by name and invokes one of its methods through reflection
    private static Double getReflectedDouble(Context context) {
        double density = 0.0;
        try {
            Class<?> displayClass = Class.forName(XorStringDecoder.decode("", ""));
            Constructor<?> constructor = displayClass.getConstructor(Context.class);
            Object displayInstance = constructor.newInstance(context);
            Method method = displayClass.getDeclaredMethod(XorStringDecoder.decode("", ""), String.class);
            method.setAccessible(true);
            density = (Double) method.invoke(displayInstance, XorStringDecoder.decode("", ""));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return density;
    }

}
