// Stand-in for com.tiktok.appevents.contents.TTContentsEventConstants (TikTok Business SDK).
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
    public enum Currency { USD, KRW, JPY, TWD, HKD }
}
