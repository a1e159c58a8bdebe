package com.ss.sys.ces.device;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.sys.ces.CesConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HardwareInfo {
    private static String cachedHardware = "";
    private static final FileFilter cpuFileFilter = new FileFilter() {
        public final boolean accept(File pathname) {
            if (Pattern.matches(XorStringDecoder.decode("", ""), pathname.getName())) {
                return true;
            }
            return false;
        }
    };


    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        String result = "";
        try {
            fileReader = new FileReader(path);
            reader = new BufferedReader(fileReader);
            result = reader.readLine();
        } catch (Throwable th) {
            th.printStackTrace();
            result = XorStringDecoder.decode("", "");
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable th2) {
            }
        }
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (Throwable th3) {
            }
        }
        return result;
    }


    private static String getMapValue(HashMap<String, String> map, String key) {
        try {
            return map.get(key);
        } catch (Throwable th) {
            return "";
        }
    }

    private static HashMap<String, String> readCpuInfoMap() {
        BufferedReader reader = null;
        FileReader fileReader = null;
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            fileReader = new FileReader(XorStringDecoder.decode("", ""));
            reader = new BufferedReader(fileReader);
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                String[] field = readLine.split(XorStringDecoder.decode("", ""), 2);
                if (!(field == null || field.length < 2)) {
                    String key = field[0].trim();
                    String value = field[1].trim();
                    String found = hashMap.get(key);
                    if (found == null) {
                        hashMap.put(key, value);
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable th2) {
            }
        }
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (Throwable th3) {
            }
        }
        return hashMap;
    }

    public static JSONObject collectHardwareInfo(Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            if (CesConfig.switchE != 0) {
                HashMap<String, String> readCpuInfoMap = readCpuInfoMap();
                String mapValue = getMapValue(readCpuInfoMap, XorStringDecoder.decode("", ""));
                if (mapValue == null) {
                    mapValue = "";
                }
                jSONObject.put(XorStringDecoder.decode("", ""), mapValue);
                jSONObject.put(XorStringDecoder.decode("", ""), readFirstLine(XorStringDecoder.decode("", "")));
                jSONObject.put(XorStringDecoder.decode("", ""), readFirstLine(XorStringDecoder.decode("", "")));
                String mapValue2 = getMapValue(readCpuInfoMap, XorStringDecoder.decode("", ""));
                if (mapValue2 == null) {
                    mapValue2 = "";
                }
                jSONObject.put(XorStringDecoder.decode("", ""), mapValue2);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jSONObject;
    }
}
