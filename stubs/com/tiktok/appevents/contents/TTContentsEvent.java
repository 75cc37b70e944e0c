// Stand-in for com.tiktok.appevents.contents.TTContentsEvent (TikTok Business SDK): an event with
// currency, value and contents.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTContentsEvent extends TTBaseEvent {
    protected TTContentsEvent(String eventName, JSONObject properties) {
        super(eventName, properties);
    }

    public static class Builder extends TTBaseEvent.Builder {
        protected Builder(String eventName) { super(eventName); }

        private Builder put(String k, Object v) {
            try {
                properties.put(k, v);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) { return put("currency", currency.name()); }
        public Builder setValue(double value) { return put("value", value); }
        public Builder setContentType(String type) { return put("content_type", type); }

        public Builder setContents(TTContentParams... contents) {
            JSONArray array = new JSONArray();
            for (TTContentParams c : contents) array.put(c.json);
            return put("contents", array);
        }

        @Override
        public Builder addProperty(String key, Object value) {
            super.addProperty(key, value);
            return this;
        }

        @Override
        public TTContentsEvent build() { return new TTContentsEvent(eventName, properties); }
    }
}
