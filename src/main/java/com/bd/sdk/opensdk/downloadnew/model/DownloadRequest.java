/*
 * Holds a download's URL, label, extra JSON and ad model, and converts them to and from a
 * JSONObject under fixed keys. Requests are built with create() plus chained setters, which
 * fromJson also uses. toJson writes the same keys that fromJson reads, and the ad model passes
 * through AdModel.toJson on the way out and JsonModelParser.parseItem on the way back.
 */
package com.bd.sdk.opensdk.downloadnew.model;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.JsonModelParser;
import com.bd.sdk.opensdk.core.model.AdModel;

import org.json.JSONObject;

/**
 * 下载相关参数，可与 JSON 互相转换
 */
public class DownloadRequest {

    public String url;
    public String label;
    public JSONObject extras;
    public AdModel config;

    public static DownloadRequest create() {
        return new DownloadRequest();
    }

    /**
     * A null input gives null, not an empty request. If a read throws, the fields read before it
     * keep their values, the rest stay null, and a request is still returned.
     */
    public static DownloadRequest fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String url = null;
        String label = null;
        JSONObject extras = null;
        AdModel config =null;

        try {
            // The null default makes an absent key give null rather than an empty string.
            url = jsonObject.optString(XorStringDecoder.decode("", ""), null);
            label = jsonObject.optString(XorStringDecoder.decode("", ""), null);
            extras = jsonObject.optJSONObject(XorStringDecoder.decode("", ""));
            config = JsonModelParser.parseItem(jsonObject.optJSONObject(XorStringDecoder.decode("", "")));
        } catch (Exception ignored) {

        }

        return create().setUrl(url).setLabel(label).setExtras(extras).setConfig(config);
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setLabel(String label) {
        this.label = label;
        return this;
    }

    public DownloadRequest setExtras(JSONObject extras) {
        this.extras = extras;
        return this;
    }

    public DownloadRequest setConfig(AdModel config) {
        this.config = config;
        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // org.json's put removes a key whose value is null, so a null url or label leaves its
            // key out of the result.
            jsonObject.put(XorStringDecoder.decode("", ""), url);
            jsonObject.put(XorStringDecoder.decode("", ""), label);
            if (extras != null) {
                jsonObject.put(XorStringDecoder.decode("", ""), extras);
            }

            if (config != null) {
                jsonObject.put(XorStringDecoder.decode("", ""), config.toJson());
            }
        } catch (Exception ignored) {

        }

        return jsonObject;
    }
}
