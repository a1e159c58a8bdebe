package com.bd.sdk.opensdk.util;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.AdSlot;

import org.json.JSONObject;

/**
 * AdSlot 的放置参数的JSON转换
 */
public class AdSlotJson {

    /**
     * 通过 {@link AdSlot} 获取 json 字符串
     *
     * @param adSlot {@link AdSlot}
     * @return json 字符串
     */
    public static String toJsonString(AdSlot adSlot) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getAdCount());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getCodeId());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getImgAcceptedWidth());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getImgAcceptedHeight());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getMediaExtra());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getNativeAdType());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getOrientation());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getRewardAmount());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getRewardName());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.isSupportDeepLink());
            jsonObject.put(XorStringDecoder.decode("", ""), adSlot.getUserID());
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    /**
     * 通过 json 字符串获取 {@link AdSlot}
     *
     * @param json json 字符串
     * @return {@link AdSlot}
     */

    public static AdSlot fromJsonString(String json) {
        AdSlot result = null;
        try {
            result = fromJson(new JSONObject(json));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 通过 json 获取 {@link AdSlot}
     *
     * @param jsonObject json 对象
     * @return {@link AdSlot}
     */
    public static AdSlot fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AdSlot.Builder builder = new AdSlot.Builder();

        try {
            int width = jsonObject.getInt(XorStringDecoder.decode("", ""));
            int height = jsonObject.getInt(XorStringDecoder.decode("", ""));

            builder.setAdCount(jsonObject.getInt(XorStringDecoder.decode("", "")));
            builder.setCodeId(jsonObject.getString(XorStringDecoder.decode("", "")));
            builder.setImageAcceptedSize(width, height);
            builder.setMediaExtra(jsonObject.optString(XorStringDecoder.decode("", ""), null));
            builder.setNativeAdType(jsonObject.getInt(XorStringDecoder.decode("", "")));
            builder.setOrientation(jsonObject.getInt(XorStringDecoder.decode("", "")));
            builder.setRewardAmount(jsonObject.getInt(XorStringDecoder.decode("", "")));
            builder.setRewardName(jsonObject.getString(XorStringDecoder.decode("", "")));
            builder.setSupportDeepLink(jsonObject.getBoolean(XorStringDecoder.decode("", "")));
            builder.setUserID(jsonObject.getString(XorStringDecoder.decode("", "")));
        } catch (Exception e) {
            // 读取失败时返回已填充部分的结果
            return builder.build();
        }
        return builder.build();
    }
}
