/*
 * Maps URLs to bitmaps in a HashMap guarded by this object's lock, so get and put can be called
 * from several threads. A null result cannot tell a missing key from a stored null.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存；null 图片也按原样存入（取出为 null 时会再去本地或网络读取）
 */
public class MemoryImageCache {
    private final Map<String, Bitmap> cache = new HashMap<>();

    public synchronized Bitmap get(String url) {
        return cache.get(url);
    }

    public synchronized void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
