package com.bd.sdk.opensdk.core.model;

import org.json.JSONObject;

/**
 * Something that adds its own values to an event.
 */
public interface ExtraProvider {
    JSONObject toJson();
}
