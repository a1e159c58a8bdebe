package com.bd.sdk.opensdk.action;

import org.json.JSONObject;

/**
 * Receives the events an action sends back to the page.
 */
public interface BridgeListener {
    void onEvent(String eventName, JSONObject params);
}
