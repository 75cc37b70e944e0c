/*
 * Shows a remote image in an ImageView by trying a memory cache, then an image file saved on the
 * device, and only then a download. Both caches share one MemoryImageCache, so bitmaps read from
 * disk or downloaded are kept in memory for later calls.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.utils.Ut;

public class ImageCacheLoader {

    private final MemoryImageCache memoryCache;
    private final LocalImageCache localCache;

    {
        // The same instance goes to the local cache, so its downloads fill this memory cache too.
        memoryCache = new MemoryImageCache();
        localCache = new LocalImageCache(memoryCache);
    }

    public void load(Context context, ImageView ivPayImage, String imageUrl, Drawable defaultIcon) {
        // The URL is set as the view's tag first, because the download callback compares the tag
        // and skips a view that has since been given another URL.
        ivPayImage.setTag(imageUrl);
        //首先尝试获取内存中的
        Bitmap memory = memoryCache.get(imageUrl);
        if (null != memory) {
            Ut.logBaseI("BitmapUtil", "获取内存缓存成功：" + imageUrl);
            ivPayImage.setImageBitmap(memory);
            return;
        }

        //尝试获取本地缓存的图片
        Bitmap local = localCache.readLocalBitmap(context, imageUrl);
        if (null != local) {
            Ut.logBaseI("BitmapUtil", "获取本地缓存成功：" + imageUrl);
            ivPayImage.setImageBitmap(local);//显示已下载的
            memoryCache.put(imageUrl, local);//保存到内存
        } else {
            Ut.logBaseI("BitmapUtil", "没有缓存，开始下载图片：" + imageUrl);
            localCache.loadOrDownload(context, ivPayImage, imageUrl, defaultIcon);//从网络下载，顺便显示
        }

    }
}
