package com.ss.sys.ces;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.sys.ces.request.LibraryRequest;
import com.ss.sys.ces.util.PrefsUtils;

import org.json.JSONObject;

public class CesConfig {

    public static int enabled = 1;
    public static int sampleRate = 0;
    public static int reportIntervalSeconds = 86400;
    public static int retryIntervalSeconds = 1800;

    public static int switchE = 1;
    public static int switchF = 1;
    public static int switchG = 1;
    public static int switchH = 1;
    public static int switchI = 1;
    public static int switchJ = 1;
    public static int switchK = 1;
    public static int switchL = 1;
    public static int switchM = 1;
    public static int switchN = 1;

    public static long lastReportTime = 0;

    public static void reportIfDue() {
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        if (currentTimeSeconds - lastReportTime >= (long) reportIntervalSeconds) {

            LibraryRequest request = new LibraryRequest(CesContext.context, "");
            request.startRequest(2, 2, null);

        }
    }


    public static boolean parseConfig(String response) {
        boolean result = false;
        try {
            JSONObject root = new JSONObject(response);

            JSONObject appConfig = root.getJSONObject(XorStringDecoder.decode("", ""));
            enabled = root.optInt(XorStringDecoder.decode("", ""));
            sampleRate = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchE = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchF = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchG = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchH = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchI = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchJ = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchK = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchL = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchM = appConfig.optInt(XorStringDecoder.decode("", ""));
            switchN = appConfig.optInt(XorStringDecoder.decode("", ""));

            JSONObject libConfig = root.getJSONObject(XorStringDecoder.decode("", ""));
            reportIntervalSeconds = libConfig.optInt(XorStringDecoder.decode("", ""), reportIntervalSeconds);
            retryIntervalSeconds = libConfig.optInt(XorStringDecoder.decode("", ""), retryIntervalSeconds);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        CesContext.configParsed = result;
        return result;
    }

    public static void recordReport(String response) {
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        lastReportTime = currentTimeSeconds;

        PrefsUtils.putLong(CesContext.context, XorStringDecoder.decode("", ""), Long.valueOf(currentTimeSeconds));

        PrefsUtils.putString(CesContext.context, XorStringDecoder.decode("", ""), response);
    }
}
