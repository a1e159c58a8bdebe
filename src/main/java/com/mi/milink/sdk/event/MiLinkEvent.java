package com.mi.milink.sdk.event;

/**
 * Events MiLink posts on the EventBus for the app.
 */
public class MiLinkEvent {

    public static class ServerNotificationEvent {
        public enum EventType {
            ServiceTokenExpired
        }

        public final EventType mEventType;

        public ServerNotificationEvent(EventType eventType) {
            mEventType = eventType;
        }
    }
}
