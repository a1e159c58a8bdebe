package com.bd.sdk.opensdk.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Runs the actions a page asks for through the bridge.
 */
public interface ActionHandler {

    void open(Context context, JSONObject params, String appVersion, int flags, boolean enabled);

    void show(Context context, JSONObject params);

    void invoke(JSONObject params);

    void call(JSONObject params);

    void onPause();

    void onResume();

    void onDestroy();
}
