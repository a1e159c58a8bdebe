package com.bd.sdk.opensdk.downloadnew.network;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.config.RemoteConfig;
import com.ss.android.ad.api.config.AppConfigProvider;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultParamsProvider implements AppConfigProvider {
    private static boolean sEnableFlag = true;
    private static boolean sSecondFlag = false;

    static {
        loadConfig();
    }

    private WeakReference<Context> contextRef;

    public DefaultParamsProvider(Context context) {
        this.contextRef = new WeakReference(context);
        loadConfig();
    }

    private static void loadConfig() {
        try {
            RemoteConfig remoteConfig = AppContextHolder.getRemoteConfig();
            if (remoteConfig != null) {
                sEnableFlag = remoteConfig.isEnabled();
                sSecondFlag = remoteConfig.isReportFlag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private JSONObject buildParams() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject = new JSONObject();
            jsonObject.put(XorStringDecoder.decode("", ""), !sSecondFlag ? 0 : 1);
            jsonObject.put(XorStringDecoder.decode("", ""), 2);
            jsonObject.put(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""));
            jsonObject.put(XorStringDecoder.decode("", ""), 0);
            jsonObject.put(XorStringDecoder.decode("", ""), 10000);
            jsonObject.put(XorStringDecoder.decode("", ""), 10000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public JSONObject getConfig() {
        loadConfig();
        return buildParams();
    }
}
