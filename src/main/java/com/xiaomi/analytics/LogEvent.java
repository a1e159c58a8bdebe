package com.xiaomi.analytics;

import org.json.JSONObject;

/**
 * One tracked action with the tracker it came through, packed as the JSON text the analytics core takes.
 */
public class LogEvent {

    public enum IdType {
        TYPE_DEFAULT,
        TYPE_GUID
    }

    private final String mConfigKey;
    private final String mEventName;
    private final Action mAction;
    private final IdType mIdType;
    private final long mTime;

    LogEvent(String configKey, String eventName, Action action, IdType idType) {
        mConfigKey = configKey;
        mEventName = eventName;
        mAction = action;
        mIdType = idType == null ? IdType.TYPE_DEFAULT : idType;
        mTime = System.currentTimeMillis();
    }

    String pack() {
        JSONObject json = new JSONObject();
        try {
            json.put("configKey", mConfigKey);
            json.put("event", mEventName);
            json.put("idType", mIdType.ordinal());
            json.put("time", mTime);
            json.put("params", mAction.getContent());
        } catch (Exception e) {
            // values are plain strings and numbers
        }
        return json.toString();
    }
}
