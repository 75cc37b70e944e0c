// Stand-in for com.tiktok.appevents.base.TTBaseEvent (TikTok Business SDK): an event name and its properties.
package com.tiktok.appevents.base;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBaseEvent {
    public final String eventName;
    public final JSONObject properties;

    protected TTBaseEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public static Builder newBuilder(String eventName) { return new Builder(eventName); }

    public static class Builder {
        protected final String eventName;
        protected final JSONObject properties = new JSONObject();

        protected Builder(String eventName) { this.eventName = eventName; }

        public Builder addProperty(String key, Object value) {
            try {
                properties.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public TTBaseEvent build() { return new TTBaseEvent(eventName, properties); }
    }
}
