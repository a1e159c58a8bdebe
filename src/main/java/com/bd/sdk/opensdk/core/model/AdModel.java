/*
 * Holds one ad as plain fields that a parser fills and the rest of the SDK reads, and writes it
 * back to JSON in toJson. Many getters are aliases that return a field another getter also
 * returns, so changing one setter affects every alias. The four lists are created once and handed
 * out live. toJson walks every field, adds the nested types through small private writers, and
 * puts optional parts only when present.
 */
package com.bd.sdk.opensdk.core.model;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.FilterWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One ad as the ad server sends it ({@link com.bd.sdk.opensdk.core.JsonModelParser#parseItem} reads it, {@link #toJson}
 * writes it back). Several callers read one value under different names; each value is one field here.
 */
public class AdModel {
    /**
     * ClickHandler reads this value: 4, together with a downloader and a cleared flag, sends the
     * click to the downloader instead of opening the ad.
     */
    private int interactionType;
    private String targetUrl;
    private String adId;
    private String source;
    private int imageMode;
    private boolean playable;
    private CreativeItem icon;
    /**
     * The lists are final and start empty, so their getters never return null. Images and filter
     * words are filled through addImage and addFilterWord. The two tracking lists have no adder
     * here and are filled by changing the list their getter returns.
     */
    private final List<CreativeItem> images = new ArrayList<>();
    private final List<String> clickTrackingUrls = new ArrayList<>();
    private final List<String> showTrackingUrls = new ArrayList<>();
    private String title;
    private String description;
    private String buttonText;
    private String extInfo;
    private String label;
    private int orientation;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private final List<FilterWord> filterWords = new ArrayList<>();
    private int priority;
    private long expireTime;
    private ExtraConfig extraConfig;
    private TimingConfig timingConfig;
    /**
     * May be null; toJson writes it only when it is set.
     */
    private Map<String, Object> extras;
    private int linkType;
    private int interceptType;
    private int downloadMode;
    /**
     * Read through isFlagSet.
     */
    private boolean fromCache;

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /** The ad's id (same as {@link #getAdId()}). */
    public String getId() {
        return adId;
    }

    /** The creative's id: the ad's id. */
    public String getCreativeId() {
        return adId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public CreativeItem getIcon() {
        return icon;
    }

    public void setIcon(CreativeItem icon) {
        this.icon = icon;
    }

    /** The ad's single creative (same as {@link #getIcon()}). */
    public CreativeItem getCreativeItem() {
        return icon;
    }

    public List<CreativeItem> getImages() {
        return images;
    }

    public void addImage(CreativeItem image) {
        images.add(image);
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public List<String> getShowTrackingUrls() {
        return showTrackingUrls;
    }

    /** The show tracking urls. */
    public List<String> getPrimaryUrls() {
        return showTrackingUrls;
    }

    /** The click tracking urls. */
    public List<String> getSecondaryUrls() {
        return clickTrackingUrls;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The name shown for the ad: its title. */
    public String getDisplayName() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /** The ad's extra text (a JSON object the server passes back in events). */
    public String getExtra() {
        return extInfo;
    }

    public String getExtraInfo() {
        return extInfo;
    }

    /** The data sent back with the ad's events: its extra. */
    public String getTrackingData() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** The advertised app's name. */
    public String getAppName() {
        // Null when no app info is set; otherwise whatever name the app info holds, which may
        // itself be null.
        return appInfo == null ? null : appInfo.getAppName();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** The deep link of the ad (same as {@link #getDeviceInfo()}). */
    public DeviceInfo getDeepLink() {
        return deviceInfo;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public void addFilterWord(FilterWord filterWord) {
        filterWords.add(filterWord);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** The video of a video ad. */
    public ExtraConfig getVideoInfo() {
        return extraConfig;
    }

    public void setExtraConfig(ExtraConfig extraConfig) {
        this.extraConfig = extraConfig;
    }

    public TimingConfig getTimingConfig() {
        return timingConfig;
    }

    public void setTimingConfig(TimingConfig timingConfig) {
        this.timingConfig = timingConfig;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /** 2 opens the target url in the browser. */
    public int getLinkType() {
        return linkType;
    }

    public int getInterceptType() {
        return interceptType;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public boolean isDownloadFlagSet() {
        // Only mode 1 counts; 0 and any other value read as not set.
        return downloadMode == 1;
    }

    /** Whether the ad was served from the cache. */
    public boolean isFlagSet() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /** An ad can be shown when it has an id and something to open. */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike. For example, an ad with id "a1", no target
        // url and no app info, but with a deep link object, is valid. An ad with an empty id is
        // invalid whatever else it has.
        return !TextUtils.isEmpty(adId) && (!TextUtils.isEmpty(targetUrl) || appInfo != null || deviceInfo != null);
    }

    /**
     * Delegates to toJson, so each call builds a new object.
     */
    public JSONObject toJsonObject() {
        return toJson();
    }

    /** The ad as {@link com.bd.sdk.opensdk.core.JsonModelParser#parseItem} reads it. */
    public JSONObject toJson() {
        // Built fresh on each call, so changing the result does not change the model.
        JSONObject json = new JSONObject();
        // A JSONException stops filling at the failing put, and the object built so far is
        // returned without an error. The caller can therefore get a partial ad.
        try {
            json.put(XorStringDecoder.decode("", ""), interactionType);
            // In org.json, a put with a null value leaves the key out, so a missing target url or
            // other null string does not appear in the output.
            json.put(XorStringDecoder.decode("", ""), targetUrl);
            json.put(XorStringDecoder.decode("", ""), adId);
            json.put(XorStringDecoder.decode("", ""), source);
            json.put(XorStringDecoder.decode("", ""), imageMode);
            json.put(XorStringDecoder.decode("", ""), playable);
            // The icon key is written only when an icon is set. Images are always written, as an
            // empty array when there are none.
            if (icon != null) {
                json.put(XorStringDecoder.decode("", ""), creativeJson(icon));
            }
            JSONArray imageArray = new JSONArray();
            for (CreativeItem image : images) {
                imageArray.put(creativeJson(image));
            }
            json.put(XorStringDecoder.decode("", ""), imageArray);
            // new JSONArray(Collection) copies the urls present at this moment into the output.
            json.put(XorStringDecoder.decode("", ""), new JSONArray(clickTrackingUrls));
            json.put(XorStringDecoder.decode("", ""), new JSONArray(showTrackingUrls));
            json.put(XorStringDecoder.decode("", ""), title);
            json.put(XorStringDecoder.decode("", ""), description);
            json.put(XorStringDecoder.decode("", ""), buttonText);
            json.put(XorStringDecoder.decode("", ""), extInfo);
            json.put(XorStringDecoder.decode("", ""), label);
            json.put(XorStringDecoder.decode("", ""), orientation);
            // appInfo, deviceInfo, extraConfig, timingConfig and extras each add their key only
            // when non-null, so a reader must treat those keys as optional.
            if (appInfo != null) {
                JSONObject app = new JSONObject();
                app.put(XorStringDecoder.decode("", ""), appInfo.getAppName());
                app.put(XorStringDecoder.decode("", ""), appInfo.getPackageName());
                app.put(XorStringDecoder.decode("", ""), appInfo.getDownloadUrl());
                app.put(XorStringDecoder.decode("", ""), appInfo.getScore());
                app.put(XorStringDecoder.decode("", ""), appInfo.getCommentCount());
                app.put(XorStringDecoder.decode("", ""), appInfo.getAppSize());
                json.put(XorStringDecoder.decode("", ""), app);
            }
            if (deviceInfo != null) {
                JSONObject device = new JSONObject();
                device.put(XorStringDecoder.decode("", ""), deviceInfo.getDeepLinkUrl());
                device.put(XorStringDecoder.decode("", ""), deviceInfo.getFallbackUrl());
                device.put(XorStringDecoder.decode("", ""), deviceInfo.getOpenType());
                json.put(XorStringDecoder.decode("", ""), device);
            }
            JSONArray words = new JSONArray();
            for (FilterWord word : filterWords) {
                words.put(filterWordJson(word));
            }
            json.put(XorStringDecoder.decode("", ""), words);
            json.put(XorStringDecoder.decode("", ""), priority);
            json.put(XorStringDecoder.decode("", ""), expireTime);
            if (extraConfig != null) {
                JSONObject video = new JSONObject();
                video.put(XorStringDecoder.decode("", ""), extraConfig.getType());
                video.put(XorStringDecoder.decode("", ""), extraConfig.getCount());
                video.put(XorStringDecoder.decode("", ""), extraConfig.getVideoUrl());
                video.put(XorStringDecoder.decode("", ""), extraConfig.getDuration());
                // The ratio is a double. A NaN or infinite ratio makes put throw, so the catch
                // below ends toJson before the video object and everything after it are added.
                video.put(XorStringDecoder.decode("", ""), extraConfig.getRatio());
                video.put(XorStringDecoder.decode("", ""), extraConfig.getTitle());
                video.put(XorStringDecoder.decode("", ""), extraConfig.getDescription());
                video.put(XorStringDecoder.decode("", ""), extraConfig.getIconUrl());
                json.put(XorStringDecoder.decode("", ""), video);
            }
            if (timingConfig != null) {
                JSONObject timing = new JSONObject();
                timing.put(XorStringDecoder.decode("", ""), timingConfig.getMode());
                timing.put(XorStringDecoder.decode("", ""), timingConfig.getDelay());
                timing.put(XorStringDecoder.decode("", ""), timingConfig.getInterval());
                json.put(XorStringDecoder.decode("", ""), timing);
            }
            if (extras != null) {
                // new JSONObject(Map) copies the map's entries as they are at call time.
                json.put(XorStringDecoder.decode("", ""), new JSONObject(extras));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Writes the url, height and width of one image, and is used for the icon and for each entry
     * of images. A null url leaves its key out.
     */
    private static JSONObject creativeJson(CreativeItem item) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(XorStringDecoder.decode("", ""), item.getUrl());
        json.put(XorStringDecoder.decode("", ""), item.getHeight());
        json.put(XorStringDecoder.decode("", ""), item.getWidth());
        return json;
    }

    /**
     * Recurses into the second-level options, so nested words come out as nested arrays under
     * their parent. A word without options has no options key, and the depth follows the data.
     */
    private static JSONObject filterWordJson(FilterWord word) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(XorStringDecoder.decode("", ""), word.getId());
        json.put(XorStringDecoder.decode("", ""), word.getName());
        json.put(XorStringDecoder.decode("", ""), word.getIsSelected());
        if (word.hasSecondOptions()) {
            JSONArray options = new JSONArray();
            for (FilterWord option : word.getOptions()) {
                options.put(filterWordJson(option));
            }
            json.put(XorStringDecoder.decode("", ""), options);
        }
        return json;
    }
}
