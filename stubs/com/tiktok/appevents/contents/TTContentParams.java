// Stand-in for com.tiktok.appevents.contents.TTContentParams (TikTok Business SDK): one item of a contents event.
package com.tiktok.appevents.contents;

import org.json.JSONException;
import org.json.JSONObject;

public class TTContentParams {
    final JSONObject json;

    private TTContentParams(JSONObject json) { this.json = json; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        private Builder put(String k, Object v) {
            try {
                json.put(k, v);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public Builder setContentCategory(String category) { return put("content_category", category); }
        public Builder setPrice(float price) { return put("price", (double) price); }
        public Builder setQuantity(int quantity) { return put("quantity", quantity); }
        public TTContentParams build() { return new TTContentParams(json); }
    }
}
