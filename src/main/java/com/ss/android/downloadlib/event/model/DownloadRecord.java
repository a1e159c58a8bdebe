/*
 * Carries one download's identifiers and display names, plus a timestamp, between the
 * install-prompt code and JSON storage. toJson and fromJson write and read the same eight keys.
 * fromJson tolerates missing keys rather than failing.
 */
package com.ss.android.downloadlib.event.model;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.downloadlib.installer.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载记录
 */

public class DownloadRecord {

    public long notifyId;
    public long downloadId;
    public long appId;
    public String packageName;
    public String appName;
    public String fileName;
    /**
     * The install-prompt flow stores the downloaded file's path here. That path is used for the
     * existence check and the icon lookup.
     */
    public String logExtra;
    /**
     * The constructor leaves this at 0. Only fromJson or updateTimestamp set it.
     */
    public long timestamp;

    public DownloadRecord() {
    }

    public DownloadRecord(long notifyId, long downloadId, long appId, String packageName,
                          String appName, String fileName, String logExtra) {
        this.notifyId = notifyId;
        this.downloadId = downloadId;
        this.appId = appId;
        this.packageName = packageName;
        this.appName = appName;
        this.fileName = fileName;
        this.logExtra = logExtra;
    }

    public static DownloadRecord fromJson(JSONObject json) {
        if (json == null) {
            // A null object yields null rather than an empty record.
            return null;
        }
        DownloadRecord record = new DownloadRecord();
        try {
            record.notifyId = AppUtils.optLong(json, XorStringDecoder.decode("", ""));
            record.downloadId = AppUtils.optLong(json, XorStringDecoder.decode("", ""));
            record.appId = AppUtils.optLong(json, XorStringDecoder.decode("", ""));
            // optString returns "" for an absent key, so string fields are never left null by this
            // method.
            record.packageName = json.optString(XorStringDecoder.decode("", ""));
            record.appName = json.optString(XorStringDecoder.decode("", ""));
            record.fileName = json.optString(XorStringDecoder.decode("", ""));
            record.logExtra = json.optString(XorStringDecoder.decode("", ""));
            record.timestamp = AppUtils.optLong(json, XorStringDecoder.decode("", ""));
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only if one of the reads throws. Callers then get null instead of a partly
        // filled record.
        return null;
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(XorStringDecoder.decode("", ""), notifyId);
            json.put(XorStringDecoder.decode("", ""), downloadId);
            json.put(XorStringDecoder.decode("", ""), appId);
            // With org.json, putting a null value removes the key. A record with a null name
            // therefore omits it, and fromJson reads it back as "".
            json.put(XorStringDecoder.decode("", ""), packageName);
            json.put(XorStringDecoder.decode("", ""), appName);
            json.put(XorStringDecoder.decode("", ""), fileName);
            json.put(XorStringDecoder.decode("", ""), logExtra);
            json.put(XorStringDecoder.decode("", ""), timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fields put before a JSONException stay in the returned object. Callers may receive a
        // partial JSON object rather than null.
        return json;
    }
}
