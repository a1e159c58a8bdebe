/*
 * Holds a snapshot of one download as flat fields. The fields come from a DownloadModel, from a
 * JSONObject through fromJson, or one at a time through setters. toJson and fromJson write and
 * read the same ten fields, each under a key returned by XorStringDecoder.decode, so the two must
 * change together for a record to survive a round trip. Status starts at 1 and resumable at true
 * until a constructor or setter replaces them.
 */
package com.ss.android.downloadad.core.record;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.downloadlib.installer.AppUtils;

import org.json.JSONObject;

public class DownloadRecord {
    private long adId;
    private long extraValue;
    private String appName;
    private int status;
    private boolean resumable;
    private String packageName;
    private long timestamp;
    private JSONObject extraJson;
    private int versionCode;
    private String webUrl;

    /**
     * Used by fromJson. Fields other than status and resumable keep their Java defaults (0, null,
     * false) until a setter runs.
     */
    public DownloadRecord() {
        this.status = 1;
        this.resumable = true;
    }

    /**
     * Copies the model's fields and stamps timestamp with the current wall-clock time, so two
     * records made from one model differ in timestamp. The resumable default of true is
     * overwritten by model.isResumable(). The model's type is not carried over. A null model
     * throws NullPointerException at the first call.
     */
    public DownloadRecord(DownloadModel model) {
        this.status = 1;
        this.resumable = true;
        this.adId = model.getAdId();
        this.extraValue = model.getExtraValue();
        this.appName = model.getAppName();
        this.packageName = model.getPackageName();
        this.timestamp = System.currentTimeMillis();
        this.extraJson = model.getExtraJson();
        this.resumable = model.isResumable();
        this.versionCode = model.getVersionCode();
        this.webUrl = model.getWebUrl();
    }

    /**
     * Returns a new empty JSONObject when the record or its extraJson is null. Otherwise it
     * returns the record's own object, so edits to the result change the record.
     */
    public static JSONObject getExtraJsonOrEmpty(DownloadRecord record) {
        return null == record || null == record.getExtraJson() ?
                new JSONObject() : record.getExtraJson();
    }

    public static DownloadRecord fromJson(JSONObject json) {
        if (null == json) {
            return null;
        }
        DownloadRecord info = new DownloadRecord();
        try {
            info.setAdId(AppUtils.optLong(json, XorStringDecoder.decode("", "")));
            info.setExtraValue(AppUtils.optLong(json, XorStringDecoder.decode("", "")));
            info.setAppName(json.optString(XorStringDecoder.decode("", "")));
            // optInt yields 0 for a missing key, so a record read without a status gets 0, not the
            // constructor's 1. Likewise optBoolean turns a missing resumable into false.
            info.setStatus(json.optInt(XorStringDecoder.decode("", "")));
            info.setPackageName(json.optString(XorStringDecoder.decode("", "")));
            info.setResumable(json.optBoolean(XorStringDecoder.decode("", "")));
            info.setTimestamp(AppUtils.optLong(json, XorStringDecoder.decode("", "")));
            info.setVersionCode(json.optInt(XorStringDecoder.decode("", "")));
            info.setWebUrl(json.optString(XorStringDecoder.decode("", "")));
            // If reading extraJson fails, this inner catch leaves it null and keeps the fields
            // already set.
            try {
                info.setExtraJson(json.optJSONObject(XorStringDecoder.decode("", "")));
            } catch (Exception ex) {
                info.setExtraJson((JSONObject) null);
            }
        } catch (Exception ex) {
            // Any other failure is only printed, and the caller still gets the record with
            // whatever fields were set before the exception.
            ex.printStackTrace();
        }

        return info;
    }

    public long getAdId() {
        return adId;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public int getStatus() {
        return status;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isResumable() {
        return resumable;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * A null field such as appName or extraJson is left out, because org.json's put removes the
     * key for a null value. fromJson reads a missing string back as "", so a null name becomes ""
     * after a round trip.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(XorStringDecoder.decode("", ""), adId);
            jsonObject.put(XorStringDecoder.decode("", ""), extraValue);
            jsonObject.put(XorStringDecoder.decode("", ""), appName);
            jsonObject.put(XorStringDecoder.decode("", ""), status);
            jsonObject.put(XorStringDecoder.decode("", ""), packageName);
            jsonObject.put(XorStringDecoder.decode("", ""), resumable);
            jsonObject.put(XorStringDecoder.decode("", ""), timestamp);
            jsonObject.put(XorStringDecoder.decode("", ""), extraJson);
            jsonObject.put(XorStringDecoder.decode("", ""), versionCode);
            jsonObject.put(XorStringDecoder.decode("", ""), webUrl);
        } catch (Exception ex) {
            // A failed put is printed, and the partly filled object is still returned.
            ex.printStackTrace();
        }

        return jsonObject;
    }
}
