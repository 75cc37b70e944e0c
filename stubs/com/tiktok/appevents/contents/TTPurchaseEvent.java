// Stand-in for com.tiktok.appevents.contents.TTPurchaseEvent (TikTok Business SDK): the "Purchase" contents event.
package com.tiktok.appevents.contents;

public class TTPurchaseEvent {
    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Purchase");
    }
}
