/*
 * Describes one ad-driven download as a DownloadModel, built either through the nested Builder or
 * from JSON by fromJson. fromJson reads scalar fields into a Builder, then parseUrlList and
 * parseExtraMap add the track URL list and the extra-parameter map. build() hands every builder
 * field to the private constructor. After construction, setExtraValue is the only method that
 * changes a field. Lists, maps and the JSON object pass by reference from builder to instance, so
 * later changes to them show through the getters.
 */
package com.ss.android.downloadad.info;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.ad.api.model.DownloadModel;
import com.ss.android.api.download.params.EventModel;
import com.ss.android.downloadlib.installer.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo implements DownloadModel {
    private long adId;
    private int type;
    private long extraValue;
    private String appName;
    private String packageName;
    private String sourceTag;
    private EventModel model;
    private List<String> trackUrls;
    private String title;
    private String category;
    private String logExtra;
    private Map<String,String> extraParams;
    private String versionName;
    private int versionCode;
    private String webUrl;

    private boolean showNotification;
    private boolean showDialog;
    private boolean useDeepLink;
    private boolean enableReserve;
    private boolean allowMobileData;
    private String downloadUrl;
    private JSONObject extraJson;
    private boolean resumable;

    /**
     * Copies each builder field by plain assignment. trackUrls, extraParams, extraJson and model
     * stay shared with the builder, so two instances built from one builder share those objects.
     */
    private AdInfo(Builder builder) {
        this.adId = builder.adId;
        this.extraValue = builder.extraValue;
        this.resumable = builder.resumable;
        this.type = builder.type;
        this.appName = builder.appName;
        this.packageName = builder.packageName;
        this.sourceTag = builder.sourceTag;
        this.model = builder.model;
        this.trackUrls = builder.trackUrls;
        this.extraJson = builder.extraJson;
        this.title = builder.title;
        this.category = builder.category;
        this.logExtra = builder.logExtra;
        this.extraParams = builder.extraParams;

        this.showNotification = builder.showNotification;
        this.showDialog = builder.showDialog;
        this.useDeepLink = builder.useDeepLink;
        this.allowMobileData = builder.allowMobileData;
        this.downloadUrl = builder.downloadUrl;
        this.versionName = builder.versionName;
        this.enableReserve = builder.enableReserve;
        this.versionCode = builder.versionCode;
        this.webUrl = builder.webUrl;
    }

    /**
     * Returns null for null input, and also when any read throws, rather than a partly filled
     * result. A successful parse always builds a new instance.
     */
    public static AdInfo fromJson(JSONObject json) {
        if (null == json) {
            return null;
        }
        Builder builder = new Builder();
        try {
            // Flags are stored as ints, and only the value 1 gives true. So 0, 2 or a missing key
            // all give false, which overrides the builder's default of true for showNotification
            // and showDialog. The EventModel is made from one read string plus two empty strings.
            // downloadUrl, resumable, enableReserve and the other fields with no key here keep the
            // builder defaults.
            builder.setAdId(AppUtils.optLong(json, XorStringDecoder.decode("", "")))
                    .setType(json.optInt(XorStringDecoder.decode("", "")))
                    .setExtraValue(AppUtils.optLong(json, XorStringDecoder.decode("", "")))
                    .setAppName(json.optString(XorStringDecoder.decode("", "")))
                    .setPackageName(json.optString(XorStringDecoder.decode("", "")))
                    .setTitle(json.optString(XorStringDecoder.decode("", "")))
                    .setCategory(json.optString(XorStringDecoder.decode("", "")))
                    .setSourceTag(json.optString(XorStringDecoder.decode("", "")))
                    .setModel(new EventModel(json.optString(XorStringDecoder.decode("", "")), "", ""))
                    .setLogExtra(json.optString(XorStringDecoder.decode("", "")))
                    .setShowNotification(json.optInt(XorStringDecoder.decode("", "")) == 1)
                    .setShowDialog(json.optInt(XorStringDecoder.decode("", "")) == 1)
                    .setUseDeepLink(json.optInt(XorStringDecoder.decode("", "")) == 1)
                    .setExtraJson(json.optJSONObject(XorStringDecoder.decode("", "")));
            // These run inside the same try, so a failure in them is caught by the same handler
            // and also yields null.
            parseUrlList(json, builder);
            parseExtraMap(json, builder);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return builder.build();
    }

    /**
     * A missing or non-array value leaves trackUrls null, while an empty array gives an empty
     * list. Elements go through optString, so ["a", 5] becomes the strings "a" and "5".
     */
    private static void parseUrlList(JSONObject json, Builder builder) {
        JSONArray tracks = json.optJSONArray(XorStringDecoder.decode("", ""));
        if (null != tracks) {
            List<String> trackList = new ArrayList<>();
            for (int i = 0; i < tracks.length(); ++ i) {
                trackList.add(tracks.optString(i));
            }
            builder.setTrackUrls(trackList);
        }
    }

    // Keys and values are stored as two parallel arrays.
    private static void parseExtraMap(JSONObject json, Builder builder) {
        JSONArray keys = json.optJSONArray(XorStringDecoder.decode("", ""));
        JSONArray values = json.optJSONArray(XorStringDecoder.decode("", ""));
        // Both arrays must be present, or extraParams stays null. The loop follows the keys array:
        // with keys ["k1","k2"] and values ["v1"], optString gives "" for the missing index,
        // producing {k1=v1, k2=}. Surplus values are ignored, and a repeated key keeps its last
        // value.
        if (null != keys && null != values) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < keys.length(); ++ i) {
                map.put(keys.optString(i), values.optString(i));
            }
            builder.setExtraParams(map);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    /**
     * Returns the map stored by parseExtraMap or setExtraParams, or null when neither ran; it is
     * never replaced by an empty map.
     */
    @Override
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public boolean isShowDialog() {
        return showDialog;
    }

    @Override
    public boolean isUseDeepLink() {
        return useDeepLink;
    }


    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean isEnableReserve() {
        return enableReserve;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public boolean isResumable() {
        return resumable;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public EventModel getModel() {
        return model;
    }

    /**
     * Null unless track URLs were set. The stored list itself is returned, so changes by a caller
     * affect this instance.
     */
    @Override
    public List<String> getTrackUrls() {
        return trackUrls;
    }

    @Override
    public JSONObject getExtraJson() {
        return extraJson;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Collects values through chained setters that each return this. A builder can be reused, and
     * each build() makes a new AdInfo from the values current at that moment.
     */
    public static final class Builder {
        private long adId;
        private int type;
        private long extraValue;
        private String appName;
        private String packageName;
        private String sourceTag;
        private EventModel model;
        private List<String> trackUrls;
        private String title;
        private String category;
        private String logExtra;
        private String versionName;
        private int versionCode;
        private String webUrl;
        private Map<String,String> extraParams;
        private boolean enableReserve;

        private boolean showNotification;
        private boolean showDialog;
        private boolean useDeepLink;
        private boolean resumable;
        private boolean allowMobileData;
        private String downloadUrl;
        private JSONObject extraJson;

        /**
         * These defaults apply when a setter is never called. Downloads are resumable and show
         * both notification and dialog, deep links are off and mobile data is allowed.
         * enableReserve and the numeric fields start at false and 0.
         */
        public Builder() {
            resumable = true;
            showNotification = true;
            showDialog = true;
            useDeepLink = false;
            allowMobileData = true;
        }

        public final Builder setType(int type) {
            this.type = type;
            return this;
        }

        public final Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public final Builder setModel(EventModel model) {
            this.model = model;
            return this;
        }

        public final Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public final Builder setTrackUrls(List<String> trackUrls) {
            this.trackUrls = trackUrls;
            return this;
        }

        public final Builder setExtraParams(Map<String,String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public final Builder setExtraJson(JSONObject extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public final Builder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }


        /**
         * Performs no validation, so a builder with no setter called yields an AdInfo with a zero
         * adId and null strings.
         */
        public final AdInfo build() {
            return new AdInfo(this);
        }

        public final Builder setExtraValue(long extraValue) {
            this.extraValue = extraValue;
            return this;
        }

        public final Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public final Builder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public final Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public final Builder setUseDeepLink(boolean useDeepLink) {
            this.useDeepLink = useDeepLink;
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setEnableReserve(boolean enableReserve) {
            this.enableReserve = enableReserve;
            return this;
        }

        public final Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public final Builder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public final Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }
    }
}
