/*
 * Converts a JSON response into an AdMaterial that holds one AdModel per element of its item
 * array. Every field is read with the org.json opt accessors, so a missing or mistyped field takes
 * a default instead of throwing. parseResponse reads the header fields, stops on a non-zero status
 * and hands each array element to parseItem. parseItem passes nested objects to the private
 * helpers for app info, device info, filter words, extra and timing configs, and the free-form
 * extras map. Every method is static and builds new objects, so calls share no state.
 */
package com.bd.sdk.opensdk.core;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.FilterWord;
import com.bd.sdk.opensdk.core.model.AdMaterial;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AppInfo;
import com.bd.sdk.opensdk.core.model.CreativeItem;
import com.bd.sdk.opensdk.core.model.DeviceInfo;
import com.bd.sdk.opensdk.core.model.ExtraConfig;
import com.bd.sdk.opensdk.core.model.TimingConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 模型解析助手。
 */
public class JsonModelParser {

    /** 解析响应JSON数据，生成物料实例；状态码非0时返回null。 */
    public static AdMaterial parseResponse(JSONObject jsonObject) {
        // A null input yields null, the same result as a non-zero status or a thrown error, so a
        // caller cannot tell these cases apart from the return value.
        if (jsonObject == null) {
            return null;
        }

        try {
            AdMaterial adMaterial = new AdMaterial();
            adMaterial.setRequestId(jsonObject.optString(XorStringDecoder.decode("", "")));
            adMaterial.setStatusCode(jsonObject.optInt(XorStringDecoder.decode("", "")));
            adMaterial.setMessage(jsonObject.optString(XorStringDecoder.decode("", "")));

            // The header fields are set before this check, but the built object is discarded on
            // any non-zero status; for example a status of 1 returns null even when items are
            // present. A missing status reads as 0 through optInt and so counts as success.
            if (adMaterial.getStatusCode() != 0) {
                return null;
            }

            JSONArray itemsJsonArray = jsonObject.optJSONArray(XorStringDecoder.decode("", ""));
            // A missing or non-array item field leaves the material with no models rather than
            // failing.
            if (itemsJsonArray != null) {
                for (int i = 0; i < itemsJsonArray.length(); i++) {
                    JSONObject itemJsonObject = itemsJsonArray.optJSONObject(i);
                    AdModel adModel = parseItem(itemJsonObject);
                    // optJSONObject gives null for an entry that is not an object, and parseItem
                    // turns that into null, so such entries are skipped here.
                    if (adModel != null) {
                        adMaterial.addAdModel(adModel);
                    }
                }
            }

            return adMaterial;
        } catch (Throwable t) {
            // Any Throwable raised while parsing, including from parseItem and its helpers, is
            // printed and makes the whole response null, discarding models already parsed.
            t.printStackTrace();
            return null;
        }
    }

    /** 解析单个广告物料对象的JSON数据，生成广告物料实例。 */
    public static AdModel parseItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdModel adModel = new AdModel();
        adModel.setInteractionType(jsonObject.optInt(XorStringDecoder.decode("", "")));
        adModel.setTargetUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setAdId(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setSource(jsonObject.optString(XorStringDecoder.decode("", "")));
        // The other integer fields default to 0 through optInt, but the image mode falls back to
        // -200 when the field is absent or not numeric.
        adModel.setImageMode(jsonObject.optInt(XorStringDecoder.decode("", ""), -200));


        {
            // 单个素材
            JSONObject creativeJsonObject = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
            adModel.setPlayable(jsonObject.optBoolean(XorStringDecoder.decode("", ""), false));
            // The single creative is optional; when it is absent no icon is set, while the
            // playable flag read just above, with a false fallback, is set either way.
            if (creativeJsonObject != null) {
                CreativeItem creativeItem = new CreativeItem();
                creativeItem.setUrl(creativeJsonObject.optString(XorStringDecoder.decode("", "")));
                creativeItem.setHeight(creativeJsonObject.optInt(XorStringDecoder.decode("", "")));
                creativeItem.setWidth(creativeJsonObject.optInt(XorStringDecoder.decode("", "")));
                adModel.setIcon(creativeItem);
            }
        }

        {
            // 素材组
            JSONArray creativeJsonArray = jsonObject.optJSONArray(XorStringDecoder.decode("", ""));
            // Each element of the creative array becomes an image in array order, with url, height
            // and width read the same way as for the single icon.
            if (creativeJsonArray != null) {
                for (int i = 0; i < creativeJsonArray.length(); i++) {
                    CreativeItem creativeItem = new CreativeItem();
                    JSONObject creativeJsonObject = creativeJsonArray.optJSONObject(i);
                    creativeItem.setUrl(creativeJsonObject.optString(XorStringDecoder.decode("", "")));
                    creativeItem.setHeight(creativeJsonObject.optInt(XorStringDecoder.decode("", "")));
                    creativeItem.setWidth(creativeJsonObject.optInt(XorStringDecoder.decode("", "")));
                    adModel.addImage(creativeItem);
                }
            }
        }

        {
            // 点击追踪URL数组
            JSONArray vendorClickMacrosArray = jsonObject.optJSONArray(XorStringDecoder.decode("", ""));
            // Tracking arrays are copied element by element as text with no filtering, so empty
            // strings and duplicates are kept in their original order.
            if (vendorClickMacrosArray != null) {
                for (int i = 0; i < vendorClickMacrosArray.length(); i++) {
                    adModel.getClickTrackingUrls().add(vendorClickMacrosArray.optString(i));
                }
            }
        }

        {
            // 曝光追踪URL数组
            JSONArray impressionUrlArray = jsonObject.optJSONArray(XorStringDecoder.decode("", ""));
            if (impressionUrlArray != null) {
                for (int i = 0; i < impressionUrlArray.length(); i++) {
                    adModel.getShowTrackingUrls().add(impressionUrlArray.optString(i));
                }
            }
        }

        adModel.setTitle(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setDescription(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setButtonText(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setExtInfo(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setLabel(jsonObject.optString(XorStringDecoder.decode("", "")));
        adModel.setOrientation(jsonObject.optInt(XorStringDecoder.decode("", "")));
        JSONObject serverJsonObject = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
        JSONObject deviceJsonObject = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
        // Both helpers return null when their object is absent, so a response without them sets
        // the model's app and device info to null rather than leaving a default.
        adModel.setAppInfo(parseServerInfo(serverJsonObject));
        adModel.setDeviceInfo(parseDeviceInfo(deviceJsonObject));

        {
            // 过滤词数组
            JSONArray filterWordsJsonArray = jsonObject.optJSONArray(XorStringDecoder.decode("", ""));
            if (filterWordsJsonArray != null) {
                for (int i = 0; i < filterWordsJsonArray.length(); i++) {
                    JSONObject filterWordJsonObject = filterWordsJsonArray.optJSONObject(i);
                    FilterWord filterWord = parseFilterWord(filterWordJsonObject);
                    // Filter words that fail to parse or are rejected by isValid are dropped, and
                    // the same rule applies recursively to their sub-options.
                    if (filterWord != null && filterWord.isValid()) {
                        adModel.addFilterWord(filterWord);
                    }
                }
            }
        }

        {
            adModel.setPriority(jsonObject.optInt(XorStringDecoder.decode("", "")));
        }

        {
            // optLong returns 0 when the field is absent or not numeric, so a missing expiry time
            // is stored as 0.
            adModel.setExpireTime(jsonObject.optLong(XorStringDecoder.decode("", "")));
        }

        {
            JSONObject extraConfigJsonObject = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
            // Unlike app and device info, the extra and timing configs are set only when present,
            // so an absent object leaves whatever value the new AdModel already holds.
            if (extraConfigJsonObject != null) {
                adModel.setExtraConfig(parseExtraConfig(extraConfigJsonObject));
            }
        }

        {
            JSONObject timingConfigJsonObject = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
            if (timingConfigJsonObject != null) {
                adModel.setTimingConfig(parseTimingConfig(timingConfigJsonObject));
            }
        }

        {
            JSONObject extrasJsonObject = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
            // parseExtras returns null for an absent object and an empty map for an empty one, so
            // the two cases stay distinct on the model.
            adModel.setExtras(parseExtras(extrasJsonObject));
        }

        return adModel;
    }

    /**
     * Builds a filter word and, through recursion, nested options to any depth. A Throwable
     * anywhere inside returns null for this word, and its parent then drops it.
     */
    private static FilterWord parseFilterWord(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            FilterWord result = new FilterWord();
            result.setId(jsonObject.optString(XorStringDecoder.decode("", "")));
            result.setName(jsonObject.optString(XorStringDecoder.decode("", "")));
            result.setIsSelected(jsonObject.optBoolean(XorStringDecoder.decode("", "")));

            JSONArray subOptionsJsonArray = jsonObject.optJSONArray(XorStringDecoder.decode("", ""));
            if (subOptionsJsonArray != null && subOptionsJsonArray.length() > 0) {
                for (int i = 0; i < subOptionsJsonArray.length(); i++) {
                    JSONObject subOptionJsonObject = subOptionsJsonArray.optJSONObject(i);
                    FilterWord filterWord = parseFilterWord(subOptionJsonObject);
                    if (filterWord != null && filterWord.isValid()) {
                        result.addOption(filterWord);
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    private static AppInfo parseServerInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AppInfo serverInfoEntity = new AppInfo();
        serverInfoEntity.setAppName(jsonObject.optString(XorStringDecoder.decode("", "")));
        serverInfoEntity.setPackageName(jsonObject.optString(XorStringDecoder.decode("", "")));
        serverInfoEntity.setDownloadUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
        // Score, comment count and size fall back to 4, 6870 and 0 when absent or not numeric;
        // name, package and download URL fall back to empty strings through optString.
        serverInfoEntity.setScore(jsonObject.optInt(XorStringDecoder.decode("", ""), 4));
        serverInfoEntity.setCommentCount(jsonObject.optInt(XorStringDecoder.decode("", ""), 6870));
        serverInfoEntity.setAppSize(jsonObject.optInt(XorStringDecoder.decode("", ""), 0));
        return serverInfoEntity;
    }

    private static TimingConfig parseTimingConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        TimingConfig timingConfig = new TimingConfig();
        // Mode falls back to 1, while delay and interval fall back to 0.
        timingConfig.setMode(jsonObject.optInt(XorStringDecoder.decode("", ""), 1));
        timingConfig.setDelay(jsonObject.optInt(XorStringDecoder.decode("", ""), 0));
        timingConfig.setInterval(jsonObject.optInt(XorStringDecoder.decode("", ""), 0));
        return timingConfig;
    }

    private static DeviceInfo parseDeviceInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setModel(jsonObject.optString(XorStringDecoder.decode("", "")));
        deviceInfo.setVendor(jsonObject.optString(XorStringDecoder.decode("", "")));
        deviceInfo.setType(jsonObject.optInt(XorStringDecoder.decode("", ""), 0));
        return deviceInfo;
    }

    private static ExtraConfig parseExtraConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ExtraConfig extraConfig = new ExtraConfig();
        extraConfig.setType(jsonObject.optInt(XorStringDecoder.decode("", "")));
        extraConfig.setCount(jsonObject.optInt(XorStringDecoder.decode("", "")));
        extraConfig.setUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
        extraConfig.setDuration(jsonObject.optLong(XorStringDecoder.decode("", "")));
        // optDouble yields NaN, not 0, when the ratio is absent or not numeric, and NaN compares
        // false with every number.
        extraConfig.setRatio(jsonObject.optDouble(XorStringDecoder.decode("", "")));
        extraConfig.setTitle(jsonObject.optString(XorStringDecoder.decode("", "")));
        extraConfig.setDescription(jsonObject.optString(XorStringDecoder.decode("", "")));
        extraConfig.setIconUrl(jsonObject.optString(XorStringDecoder.decode("", "")));
        return extraConfig;
    }

    private static Map<String, Object> parseExtras(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Map<String, Object> extrasMap = new HashMap<String, Object>();
        // Keys are copied in the JSONObject's iteration order into a HashMap, so no order is kept,
        // and empty keys are skipped.
        Iterator<String> keys = jsonObject.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (!TextUtils.isEmpty(key)) {
                // Values are stored as the raw org.json objects, so nested objects and arrays stay
                // JSONObject or JSONArray, and a JSON null becomes JSONObject.NULL rather than
                // Java null.
                extrasMap.put(key, jsonObject.opt(key));
            }
        }
        return extrasMap;
    }
}
