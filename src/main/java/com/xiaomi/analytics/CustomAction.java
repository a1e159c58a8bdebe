/*
 * Builder-style parameters for a custom action: each addParam stores one value in the action's
 * JSON and returns the same action for chaining.
 */
package com.xiaomi.analytics;

/**
 * An action whose parameters the caller names.
 */
public class CustomAction extends Action {

    public CustomAction addParam(String key, String value) {
        putParam(key, value);
        return this;
    }

    public CustomAction addParam(String key, int value) {
        putParam(key, value);
        return this;
    }

    public CustomAction addParam(String key, long value) {
        putParam(key, value);
        return this;
    }
}
