package com.ss.android.downloadlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.downloadlib.event.DownloadEventHelper;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.installer.ApkUtils;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadad.core.DownloadAdEventHandler;
import com.ss.android.downloadad.core.record.DownloadRecord;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.socialbase.downloader.info.DownloadInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAdManager implements DownloadAdEventHandler {

    private static DownloadAdManager instance;
    private ExecutorService cachedExecutor;
    private ExecutorService singleExecutor;
    private final AtomicInteger runningRecordTasks = new AtomicInteger();
    private Set<String> activePackageNames;

    public static synchronized DownloadAdManager getInstance() {
        if (instance == null) {
            instance = new DownloadAdManager();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private DownloadAdManager() {
        cachedExecutor = Executors.newCachedThreadPool();
        singleExecutor = Executors.newSingleThreadExecutor();
        activePackageNames = new CopyOnWriteArraySet<String>();
    }


    /**
     * 组装上报的数据
     * @param downloadRecord 下载的数据
     * @param status 下载的状态
     * @return 下载的json
     */
    private JSONObject buildEventJson(DownloadRecord downloadRecord, int status, int changed) {
        JSONObject jsonObject = null;
        try {
            if (downloadRecord.getExtraJson() == null) {
                jsonObject = new JSONObject();
                if (status >= 0) {
                    jsonObject.putOpt(XorStringDecoder.decode("", ""), status);
                }
            } else {
                jsonObject = new JSONObject(downloadRecord.getExtraJson().toString());
                if (status >= 0) {
                    jsonObject.putOpt(XorStringDecoder.decode("", ""), status);
                }
            }
            jsonObject.put(XorStringDecoder.decode("", ""), changed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 应用表值数据
     * @param downloadRecord 需要应用的数据
     * @param contentValues 需要应用的表值
     * @throws JSONException
     */
    private static void applyContentValues(DownloadRecord downloadRecord, ContentValues contentValues) throws JSONException {
        if (downloadRecord == null || contentValues == null) {
            return;
        }
        Long extraValue = contentValues.getAsLong(XorStringDecoder.decode("", ""));
        if (extraValue != null && extraValue != 0L) {
            downloadRecord.setExtraValue(extraValue);
        }
        Long adId = contentValues.getAsLong(XorStringDecoder.decode("", ""));
        if (adId != null && adId != 0L) {
            downloadRecord.setAdId(adId);
        }
        String appName = contentValues.getAsString(XorStringDecoder.decode("", ""));
        if (!TextUtils.isEmpty(appName)) {
            downloadRecord.setAppName(appName);
        }
        String packageName = contentValues.getAsString(XorStringDecoder.decode("", ""));
        if (!TextUtils.isEmpty(packageName)) {
            downloadRecord.setPackageName(packageName);
        }
        Integer overwrite = contentValues.getAsInteger(XorStringDecoder.decode("", ""));
        boolean shouldOverwrite = overwrite != null && overwrite == 1;
        String extraJson = contentValues.getAsString(XorStringDecoder.decode("", ""));
        if (TextUtils.isEmpty(extraJson)) {
            return;
        }
        if (shouldOverwrite) {
            downloadRecord.setExtraJson(new JSONObject(extraJson));
            return;
        }
        JSONObject extraValueJson = new JSONObject(extraJson);
        AppUtils.copyJson(downloadRecord.getExtraJson(), extraValueJson);
        downloadRecord.setExtraJson(extraValueJson);
    }

    /**
     * 处理上报数据状态
     */
    private void processRecordStatus(DownloadRecord downloadRecord, SharedPreferences.Editor editor, String key, int status) {
        if (downloadRecord == null || editor == null || TextUtils.isEmpty(key)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        switch (downloadRecord.getStatus()) {
            case 1:
                if (currentTimeMillis - downloadRecord.getTimestamp() >= 259200000L) { // 72 * 3600 * 1000
                    editor.remove(key);
                    return;
                }
                return;
            case 2:
                if (currentTimeMillis - downloadRecord.getTimestamp() >= 604800000L) { // 7 * 24 * 3600 * 1000
                    editor.remove(key);
                    return;
                }
                if (TextUtils.isEmpty(downloadRecord.getPackageName())) {
                    editor.remove(key);
                    return;
                }
                if (AppUtils.isAdAvailable(downloadRecord)) {
                    int changed = checkRecordChanged(String.valueOf(downloadRecord.getAdId()), downloadRecord.getPackageName());
                    JSONObject extraJson = buildEventJson(downloadRecord, status, changed);
                    DownloadEventHelper.sendSimpleEvent(
                            DownloadGlobalState.getAppName(),
                            XorStringDecoder.decode("", ""),
                            downloadRecord.isResumable(),
                            downloadRecord.getAdId(),
                            downloadRecord.getAppName(),
                            downloadRecord.getExtraValue(),
                            extraJson,
                            2
                    );
                    editor.remove(key);
                    return;
                }
                return;
            default: return;
        }
    }

    /**
     * 重试发送上报数据
     * @param downloadRecord 上报的数据
     * @param sharedPreferences 本地保存的数据文件
     */
    private void retrySendRecord(DownloadRecord downloadRecord, SharedPreferences sharedPreferences) {
        if (downloadRecord == null || downloadRecord.getAdId() <= 0 || sharedPreferences == null) {
            return;
        }
        String key = String.valueOf(downloadRecord.getAdId());
        if (TextUtils.isEmpty(downloadRecord.getPackageName())) {
            sharedPreferences.edit().remove(key).apply();
            return;
        }
        activePackageNames.add(downloadRecord.getPackageName());
        int count = 15;
        try {
            SystemClock.sleep(20000L);
            while (count > 0) {
                downloadRecord = DownloadRecord.fromJson(new JSONObject(sharedPreferences.getString(key, "")));
                if (AppUtils.isAdAvailable(downloadRecord)) {
                    int changed = checkRecordChanged(key, downloadRecord.getPackageName());
                    JSONObject extraJson = buildEventJson(downloadRecord, 0, changed);
                    DownloadEventHelper.sendSimpleEvent(
                            DownloadGlobalState.getAppName(),
                            XorStringDecoder.decode("", ""),
                            downloadRecord.isResumable(),
                            downloadRecord.getAdId(),
                            downloadRecord.getAppName(),
                            downloadRecord.getExtraValue(),
                            extraJson,
                            2
                    );
                    sharedPreferences.edit().remove(key).apply();
                    return;
                } else {
                    --count;
                    if (count == 0) {
                        return;
                    }
                    SystemClock.sleep(20000L);
                }
            }
        } catch (Throwable e) {
            return;
        } finally {
            activePackageNames.remove(downloadRecord.getPackageName());
        }
    }

    /**
     * 填充下载信息
     * @param downloadRecord 需要填充的上报数据
     * @param downloadInfo 数据的来源
     * @param jsonObject 填充的上报json
     */
    private void fillDownloadInfo(DownloadRecord downloadRecord, DownloadInfo downloadInfo, JSONObject jsonObject) {
        try {
            if (downloadInfo != null && downloadRecord.isResumable()) {
                jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getTotalBytes());
                jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getChunkCount());
                jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getTaskKey());
                jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getPreferredUrl());
                jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getTaskName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存下载的信息
     * @param downloadInfo 需要保存的信息
     * @param adId 信息的来源id
     */
    public static void saveDownloadRecord(DownloadInfo downloadInfo, long adId) {
        try {
            ContentValues contentValues = new ContentValues();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getTaskKey());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getPreferredUrl());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getDownloadedBytes());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getTotalBytes());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getChunkCount());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getTaskName());
            jsonObject.put(XorStringDecoder.decode("", ""), downloadInfo.getElapsedTime());
            jsonObject.put(XorStringDecoder.decode("", ""), 1);
            contentValues.put(XorStringDecoder.decode("", ""), jsonObject.toString());
            updateRecord(String.valueOf(adId), contentValues);
        } catch (Exception e) { }

    }

    public static void updateRecord(String key, ContentValues contentValues) {
        if (TextUtils.isEmpty(key) || contentValues == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
            String string = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(string)) {
                DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
                if (downloadRecord.isResumable()) {
                    applyContentValues(downloadRecord, contentValues);
                    sharedPreferences.edit().putString(key, downloadRecord.toJson().toString()).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测下载的数据是否出现变化
     * @param adId 下载信息唯一id
     * @param packageName 下载包的名称
     */
    private int checkRecordChanged(String adId, String packageName) {
        int optInt = DownloadGlobalState.getAppConfig().optInt(XorStringDecoder.decode("", ""), 0);
        if (optInt == 0) {
            return 0;
        }
        String storedValue = DownloadGlobalState.getAppContext()
                .getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE)
                .getString(adId, null);
        String apkValue = ApkUtils.readPackageApk(packageName);
        if (!TextUtils.isEmpty(storedValue) && !TextUtils.isEmpty(apkValue) && !storedValue.equals(apkValue)) {
            return 1;
        }
        return 0;
    }

    private void sendRecordEvent(DownloadRecord downloadRecord) {
        DownloadEventHelper.sendSimpleEvent(
                DownloadGlobalState.getAppName(),
                XorStringDecoder.decode("", ""),
                downloadRecord.isResumable(),
                downloadRecord.getAdId(),
                downloadRecord.getAppName(),
                downloadRecord.getExtraValue(),
                downloadRecord.getExtraJson(),
                2);
    }

    /**
     * 清除过期的上报日志
     * @param status 状态
     */
    @Override
    public void cleanExpiredRecords(int status) {
        if (runningRecordTasks.get() == 0) {
            cachedExecutor.submit(new ExpiredRecordCleaner(status));
        }
    }

    /**
     * 通过id上报信息
     * @param adId 信息的唯一id
     */
    public void reportRecordById(long adId) {
        try {
            String key = String.valueOf(adId);
            SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
            String string = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(string)) {
                DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
                if (downloadRecord == null) {
                    return;
                }
                sendRecordEvent(downloadRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报下载的状态
     * @param adId 信息的id
     * @param status 状态
     */
    public void reportRecordStatus(long adId, int status) {
        try {
            String key = String.valueOf(adId);
            SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
            String string = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(string)) {
                DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
                if (downloadRecord == null) {
                    return;
                }
                JSONObject extraJson = DownloadRecord.getExtraJsonOrEmpty(downloadRecord);
                extraJson.putOpt(XorStringDecoder.decode("", ""), status);
                DownloadEventHelper.sendSimpleEvent(
                        DownloadGlobalState.getAppName(),
                        XorStringDecoder.decode("", ""),
                        downloadRecord.isResumable(),
                        adId,
                        downloadRecord.getAppName(),
                        downloadRecord.getExtraValue(),
                        extraJson,
                        2
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报信息的具体描述
     * @param adId 信息的id
     * @param errorCode 错误码
     * @param errorMessage 错误的信息描述
     * @param duration 下载的时间间隔
     */
    public void reportRecordDetail(long adId, int errorCode, String errorMessage, long duration) {
        try {
            String key = String.valueOf(adId);
            SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
            String string = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(string)) {
                DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
                if (downloadRecord == null) {
                    return;
                }
                JSONObject extraJson = DownloadRecord.getExtraJsonOrEmpty(downloadRecord);
                extraJson.putOpt(XorStringDecoder.decode("", ""), duration);
                extraJson.putOpt(XorStringDecoder.decode("", ""), errorCode);
                if (!TextUtils.isEmpty(errorMessage)) {
                    extraJson.putOpt(XorStringDecoder.decode("", ""), errorMessage);
                }
                DownloadEventHelper.sendSimpleEvent(
                        DownloadGlobalState.getAppName(),
                        XorStringDecoder.decode("", ""),
                        downloadRecord.isResumable(),
                        adId,
                        downloadRecord.getAppName(),
                        downloadRecord.getExtraValue(),
                        extraJson,
                        2
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报下载信息
     * @param adId 下载的id
     * @param downloadInfo 下载的数据结构
     * @param downloadEndTs 下载结束的时间
     * @param downloadSize 下载的大小
     */
    public void reportDownloadInfo(long adId, DownloadInfo downloadInfo, long downloadEndTs, long downloadSize) {
        try {
            String key = String.valueOf(adId);
            SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
            String string = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(string)) {
                DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
                if (downloadRecord == null) {
                    return;
                }
                JSONObject extraJson = DownloadRecord.getExtraJsonOrEmpty(downloadRecord);
                extraJson.putOpt(XorStringDecoder.decode("", ""), downloadSize);
                extraJson.putOpt(XorStringDecoder.decode("", ""), downloadEndTs);
                fillDownloadInfo(downloadRecord, downloadInfo, extraJson);
                DownloadEventHelper.sendSimpleEvent(
                        XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", ""),
                        downloadRecord.isResumable(),
                        adId,
                        downloadRecord.getAppName(),
                        downloadRecord.getExtraValue(),
                        extraJson,
                        2
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调度上报的任务
     * @param adId 需要调度任务的id
     * @param packageName 包名
     */
    public void scheduleRecordTask(long adId, String packageName) {
        if (adId <= 0L) {
            return;
        }
        String key = String.valueOf(adId);
        SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        cachedExecutor.submit(new PendingRecordTask(key, packageName, sharedPreferences));
    }


    /**
     * 上报下载的事件
     * @param downloadURL 下载url
     * @param downloadInfo 下载信息
     */
    public void reportDownloadEvent(AdEvent downloadURL, DownloadModel downloadInfo) {

        SharedPreferences sharedPreferences = DownloadGlobalState.getAppContext().getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(String.valueOf(downloadInfo.getAdId()), "");

        try {
            String tag = downloadURL.getTag();
            String label = XorStringDecoder.decode("", "");
            DownloadRecord downloadRecord = null;
            if (!TextUtils.isEmpty(string)) {
                downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
            }
            String refer = downloadURL.getRefer();
            if (downloadRecord != null) {
                if (TextUtils.isEmpty(tag)) {
                    tag = downloadURL.getDefaultTag();
                }
                if (TextUtils.isEmpty(refer)) {
                    refer = XorStringDecoder.decode("", "");
                }
                JSONObject extraJson = downloadRecord.getExtraJson();
                if (extraJson == null) {
                    extraJson = new JSONObject();
                }
                extraJson.put(XorStringDecoder.decode("", ""), tag);
                extraJson.put(XorStringDecoder.decode("", ""), refer);
                DownloadEventHelper.sendSimpleEvent(tag, label, downloadRecord.isResumable(), downloadRecord.getAdId(), downloadRecord.getAppName(), downloadRecord.getExtraValue(), extraJson, 1);
                return;
            }

            JSONObject extraJson = downloadInfo.getExtraJson();
            if (extraJson == null) {
                extraJson = new JSONObject();
            }
            if (TextUtils.isEmpty(tag)) {
                tag = downloadURL.getDefaultTag();
            }
            if (TextUtils.isEmpty(refer)) {
                refer = XorStringDecoder.decode("", "");
            }
            extraJson.put(XorStringDecoder.decode("", ""), tag);
            extraJson.put(XorStringDecoder.decode("", ""), refer);
            DownloadEventHelper.sendSimpleEvent(tag, label, downloadInfo.isResumable(), downloadInfo.getAdId(), downloadInfo.getAppName(), downloadInfo.getExtraValue(), extraJson, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveRecord(DownloadRecord downloadRecord) {
        if (downloadRecord == null || downloadRecord.getAdId() <= 0) {
            return;
        }
        String key = String.valueOf(downloadRecord.getAdId());
        cachedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                DownloadGlobalState.getAppContext()
                        .getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE)
                        .edit()
                        .putString(key, downloadRecord.toJson().toString())
                        .apply();
            }
        });
    }

    public void cancelRecord(String key, String packageName) {
        if (TextUtils.isEmpty(key) || activePackageNames.contains(packageName)) {
            return;
        }
        SharedPreferences sharedPreferences = DownloadGlobalState
                .getAppContext()
                .getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        try {
            DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
            if (downloadRecord != null && TextUtils.equals(downloadRecord.getPackageName(), packageName)) {
                downloadRecord.setExtraValue(3L);
                int changed = checkRecordChanged(key, packageName);
                JSONObject extraJson = buildEventJson(downloadRecord, 3, changed);
                DownloadEventHelper.sendSimpleEvent(
                        DownloadGlobalState.getAppName(),
                        XorStringDecoder.decode("", ""),
                        downloadRecord.isResumable(),
                        downloadRecord.getAdId(),
                        downloadRecord.getAppName(),
                        downloadRecord.getExtraValue(),
                        extraJson,
                        2
                );
                sharedPreferences.edit().remove(key).apply();
                return;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理过期日志的逻辑处理
     */
    class ExpiredRecordCleaner implements Runnable {

        private final int status;

        public ExpiredRecordCleaner(int status) {
            this.status = status;
        }

        @Override
        public void run() {
            try {
                SharedPreferences sharedPreferences = DownloadGlobalState
                        .getAppContext()
                        .getSharedPreferences(XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
                Map<String, String> recordMap = (Map<String, String>) sharedPreferences.getAll();
                if (recordMap == null || recordMap.isEmpty()) {
                    return;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (Map.Entry<String, String> entry : recordMap.entrySet()) {
                    String string = entry.getValue();
                    if (TextUtils.isEmpty(string)) {
                        continue;
                    }
                    DownloadRecord downloadRecord = DownloadRecord.fromJson(new JSONObject(string));
                    if (downloadRecord == null) {
                        editor.remove(entry.getKey());
                    } else {
                        processRecordStatus(downloadRecord, editor, entry.getKey(), this.status);
                    }
                }
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 发送上报数据的逻辑处理
     */
    class PendingRecordTask implements Runnable {
        private final String recordKey;
        private final String packageName;
        private final SharedPreferences preferences;

        public PendingRecordTask(String recordKey, String packageName, SharedPreferences preferences) {
            this.recordKey = recordKey;
            this.packageName = packageName;
            this.preferences = preferences;
        }

        @Override
        public void run() {
            try {
                runningRecordTasks.incrementAndGet();
                DownloadRecord downloadRecord = null;
                try {
                    String json = preferences.getString(recordKey, "");
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    downloadRecord = DownloadRecord.fromJson(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (downloadRecord == null) {
                    return;
                }
                if (TextUtils.isEmpty(downloadRecord.getPackageName()) &&
                        !TextUtils.isEmpty(packageName)) {
                    downloadRecord.setPackageName(packageName);
                }
                if (downloadRecord.getStatus() != 1) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - downloadRecord.getTimestamp() < 259200000L) { // 72 * 3600 * 1000
                    DownloadAdManager.this.sendRecordEvent(downloadRecord);
                    downloadRecord.setStatus(2);
                    downloadRecord.setTimestamp(currentTimeMillis);
                    preferences.edit().putString(String.valueOf(recordKey), downloadRecord.toJson().toString()).apply();
                    DownloadAdManager.this.retrySendRecord(downloadRecord, preferences);

                } else {
                    preferences.edit().remove(String.valueOf(recordKey)).apply();
                }
            } finally {
                runningRecordTasks.decrementAndGet();
            }
        }
    }


}
