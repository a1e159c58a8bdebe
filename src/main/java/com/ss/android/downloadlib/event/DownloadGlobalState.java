package com.ss.android.downloadlib.event;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.install.AppDownloadManager;
import com.ss.android.ad.api.config.ActivityLifecycleHook;
import com.ss.android.ad.api.config.AppConfigProvider;
import com.ss.android.ad.api.config.AppInfoProvider;
import com.ss.android.ad.api.config.AppLifecycleHook;
import com.ss.android.ad.api.config.AppStateProvider;
import com.ss.android.ad.api.config.DownloadCallback;
import com.ss.android.ad.api.config.DownloadEventListener;
import com.ss.android.ad.api.config.DownloadHandler;
import com.ss.android.ad.api.config.LogService;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.ad.api.params.AdConfig;
import com.ss.android.downloadlib.impl.DefaultAppStateProvider;
import com.ss.android.downloadlib.impl.DefaultDownloadHandler;
import com.ss.android.downloadlib.installer.ApkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadGlobalState {
    private static Context appContext;

    private static LogService logService;
    private static DownloadEventListener defaultDownloadListener;
    private static DownloadHandler downloadHandler;
    private static DownloadCallback downloadCallback;
    private static AppStateProvider appStateProvider;
    private static AppConfigProvider appConfigProvider;
    private static AdConfig adConfig;
    private static AppInfoProvider appInfoProvider;
    private static AppLifecycleHook appLifecycleHook;
    private static ActivityLifecycleHook activityLifecycleHook;

    private static String cachedAppName;

    // Each entry: {type, start (inclusive), end (exclusive)}
    private static final List<int[]> intervalRules = new ArrayList<>();
    // Each entry pairs the values found at the same index of two configured lists
    private static final List<int[]> pairRules = new ArrayList<>();

    public static int resolveRangeType(int value) {
        if (intervalRules.isEmpty()) {
            applyRangeConfig(getAppConfig());
        }
        for (int i = 0; i < intervalRules.size(); i++) {
            int[] rule = intervalRules.get(i);
            if (value >= rule[1] && value < rule[2]) {
                return rule[0];
            }
        }
        return 1;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setLogService(LogService logService) {
        DownloadGlobalState.logService = logService;
    }

    public static void setDownloadCallback(DownloadCallback downloadCallback) {
        DownloadGlobalState.downloadCallback = downloadCallback;
    }

    public static void setAppStateProvider(AppStateProvider appStateProvider) {
        DownloadGlobalState.appStateProvider = appStateProvider;
    }

    public static void initAppConfig(AppConfigProvider appConfigProvider) {
        DownloadGlobalState.appConfigProvider = appConfigProvider;
        try {
            applyPollingConfig(appConfigProvider.getConfig());
            applyRangeConfig(appConfigProvider.getConfig());
            if (appConfigProvider.getConfig().optInt(XorStringDecoder.decode("", ""), 0) == 1) {
                ApkUtils.hookPackageInstaller();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDownloadHandler(DownloadHandler downloadHandler) {
        DownloadGlobalState.downloadHandler = downloadHandler;
    }

    public static void setAdConfig(AdConfig adConfig) {
        DownloadGlobalState.adConfig = adConfig;
    }

    public static void setFileProviderAuthority(String authority) {
        AppDownloadManager.getInstance().setFileProviderAuthority(authority);
    }

    private static void applyPollingConfig(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(XorStringDecoder.decode("", ""))) {
            Object polling = jsonObject.opt(XorStringDecoder.decode("", ""));
            String pollingJson = polling.toString();
            if (!TextUtils.isEmpty(pollingJson)) {
                try {
                    JSONObject poll = new JSONObject(pollingJson);
                    AppDownloadManager.getInstance().setCacheDurationMillis(poll.optLong(XorStringDecoder.decode("", "")));
                    AppDownloadManager.getInstance().setRetryIntervalMillis(poll.optLong(XorStringDecoder.decode("", "")));
                    AppDownloadManager.getInstance().setMaxTaskCount(poll.optInt(XorStringDecoder.decode("", "")));
                    AppDownloadManager.getInstance().setMaxRetryCount(poll.optInt(XorStringDecoder.decode("", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static LogService getLogService() {
        return logService;
    }

    private static void applyRangeConfig(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(XorStringDecoder.decode("", ""))) {
            Object rangeConfig = jsonObject.opt(XorStringDecoder.decode("", ""));
            String configJson = rangeConfig.toString();
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject openAppPackageConfig = null;
                try {
                    openAppPackageConfig = new JSONObject(configJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (openAppPackageConfig != null) {
                    String[] adIdSplitArray;
                    String adIdStr1 = openAppPackageConfig.optString(XorStringDecoder.decode("", ""));
                    String adIdStr2 = openAppPackageConfig.optString(XorStringDecoder.decode("", ""));
                    String adIdStr3 = openAppPackageConfig.optString(XorStringDecoder.decode("", ""));
                    String adIdStr4 = openAppPackageConfig.optString(XorStringDecoder.decode("", ""));
                    for (int i = 1; i < 5; i++) {
                        if (i == 1) {
                            adIdSplitArray = !TextUtils.isEmpty(adIdStr1) ? adIdStr1.split(XorStringDecoder.decode("", "")) : null;
                        } else if (i == 2) {
                            adIdSplitArray = !TextUtils.isEmpty(adIdStr2) ? adIdStr2.split(XorStringDecoder.decode("", "")) : null;
                        } else if (i == 3) {
                            adIdSplitArray = !TextUtils.isEmpty(adIdStr3) ? adIdStr3.split(XorStringDecoder.decode("", "")) : null;
                        } else if (i == 4) {
                            adIdSplitArray = !TextUtils.isEmpty(adIdStr4) ? adIdStr4.split(XorStringDecoder.decode("", "")) : null;
                        } else {
                            adIdSplitArray = null;
                        }
                        if (adIdSplitArray != null) {
                            for (int j = 0; j < adIdSplitArray.length - 1; j += 2) {
                                int[] intervalTypeInfo = {i, Integer.parseInt(adIdSplitArray[j]), Integer.parseInt(adIdSplitArray[j + 1])};
                                intervalRules.add(intervalTypeInfo);
                            }
                        }
                    }
                    String monitorConfigStr = openAppPackageConfig.optString(XorStringDecoder.decode("", ""));
                    String packageIds = openAppPackageConfig.optString(XorStringDecoder.decode("", ""));
                    if (!TextUtils.isEmpty(monitorConfigStr) && !TextUtils.isEmpty(packageIds)) {
                        String[] monitorSplitArray = monitorConfigStr.split(XorStringDecoder.decode("", ""));
                        String[] packageIdSplitArray = packageIds.split(XorStringDecoder.decode("", ""));
                        if (monitorSplitArray.length >= 5 && packageIdSplitArray.length >= 5) {
                            for (int j = 0; j < 5; j++) {
                                int[] monitorConfig = {Integer.parseInt(monitorSplitArray[j]), Integer.parseInt(packageIdSplitArray[j])};
                                pairRules.add(monitorConfig);
                            }
                        }
                    }
                }
            }
        }
    }

    public static DownloadEventListener getDefaultDownloadListener() {
        if (defaultDownloadListener == null) {
            defaultDownloadListener = new DownloadEventListener() {
                @Override
                public final void onAdEvent(Context context, DownloadModel downloadModel, com.ss.android.ad.download.model.AdConfig adDownloadInfo, AdEvent adEvent) {
                }

                @Override
                public final void onAdEventWithLabel(Context context, DownloadModel downloadModel, com.ss.android.ad.download.model.AdConfig adDownloadInfo, AdEvent adEvent, String str) {
                }
            };
        }
        return defaultDownloadListener;
    }

    public static DownloadHandler getDownloadHandler() {
        if (downloadHandler == null) {
            downloadHandler = new DefaultDownloadHandler();
        }
        return downloadHandler;
    }

    public static DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public static AppStateProvider getAppStateProvider() {
        if (appStateProvider == null) {
            appStateProvider = new DefaultAppStateProvider();
        }
        return appStateProvider;
    }

    public static JSONObject getAppConfig() {
        if (appConfigProvider == null) {
            appConfigProvider = new AppConfigProvider() {
                @Override
                public final JSONObject getConfig() {
                    return new JSONObject();
                }
            };
        }
        return appConfigProvider.getConfig();
    }

    public static AdConfig getAdConfig() {
        if (adConfig == null) {
            adConfig = new AdConfig.Builder().build();
        }
        return adConfig;
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static String getTagName() {
        return XorStringDecoder.decode("", "");
    }

    public static AppLifecycleHook getAppLifecycleHook() {
        return appLifecycleHook;
    }

    public static ActivityLifecycleHook getActivityLifecycleHook() {
        return activityLifecycleHook;
    }

    public static String getAppName() {
        if (TextUtils.isEmpty(cachedAppName)) {
            cachedAppName = getAppConfig().optString(XorStringDecoder.decode("", ""));
            if (TextUtils.isEmpty(cachedAppName)) {
                cachedAppName = XorStringDecoder.decode("", "");
            }
        }
        return cachedAppName;
    }

    public static boolean isAdAllowed() {
        return getAppConfig().optInt(XorStringDecoder.decode("", "")) == 1 || isAdRestricted();
    }

    public static boolean isAdRestricted() {
        return getAppConfig().optInt(XorStringDecoder.decode("", "")) == 2;
    }

    public static long getPollIntervalMillis() {
        long pollInterval = getAppConfig().optLong(XorStringDecoder.decode("", ""));
        if (pollInterval == 0) {
            return 300000;
        } else {
            return pollInterval;
        }
    }

    public static long getRetryIntervalMillis() {
        long retryInterval = getAppConfig().optLong(XorStringDecoder.decode("", ""));
        if (retryInterval == 0) {
            return 10000;
        } else {
            return retryInterval;
        }
    }

    public static boolean isNotificationEnabled() {
        int notificationStatus = getAppConfig().optInt(XorStringDecoder.decode("", ""), 0);
        return notificationStatus == 1 || notificationStatus == 3;
    }
}
