/*
 * Reads and downloads images stored as files under the app's files directory, each named by Ut.md5
 * of its URL. readLocalBitmap decodes a file that already exists. loadOrDownload downloads into
 * that same path and groups every ImageView that asks for one URL while its download runs, so only
 * one request is sent. When the download finishes, each waiting view whose tag still equals the
 * URL gets the bitmap on the UI thread, and the bitmap goes into the shared memory cache.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 本地文件缓存加载器
 */
class LocalImageCache {

    //相同图片路徑去重
    private HashMap<String, List<ImageView>> waitingImageViewList = new HashMap<>();

    /**
     * Shared with ImageCacheLoader, so the next load of a downloaded URL is served from memory.
     */
    private final MemoryImageCache memoryCache;

    public LocalImageCache(MemoryImageCache cache) {
        this.memoryCache = cache;
    }

    /**
     * 加载本地缓存，没有则下载
     *
     * @param ivPayImage
     * 		 显示图片的控件
     * @param defaultIcon
     * 		 显示失败的默认图标
     */
    public void loadOrDownload(Context context, ImageView ivPayImage, String imageUrl, Drawable defaultIcon) {
        // The directory and file name built here must match readLocalBitmap, or downloaded files
        // would never be found on the next load.
        downloadToCache(context, ivPayImage, imageUrl, context.getFilesDir() + "/welvaren/cache/haiwai/", Ut.md5(imageUrl), defaultIcon);
    }

    public Bitmap readLocalBitmap(Context context, String imageUrl) {
        String filePath = context.getFilesDir() + "/welvaren/cache/haiwai/" + Ut.md5(imageUrl);
        // Returns null when no file exists. decodeFile can also give null for a file it cannot
        // decode, and the caller then starts a download.
        if (new File(filePath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            return bitmap;
        }
        return null;
    }

    private void downloadToCache(final Context context, final ImageView view, final String url, String path, String name, final Drawable defaultDrawable) {
        final String absPath = path + name;
        //先判断当前的支付方式是否在下载中，如果是则不开启新的请求，只吧当前的支付方式写入记录
        if (waitingImageViewList.containsKey(url)) {
            if (Ut.isFileExist(absPath)) {
                view.setImageBitmap(BitmapFactory.decodeFile(absPath));
            } else {
                Ut.logBaseI("LocalCacheUtil", "存在重复url，加入列表");
                List<ImageView> views = waitingImageViewList.get(url);
                // The contains check keeps one view from being listed twice when load is called
                // for it repeatedly.
                if (null != views && !views.contains(view)) {
                    views.add(view);
                }
            }
            return;
        }
        List<ImageView> views = new ArrayList<>();
        views.add(view);
        // The URL is registered before the request is sent, so a second call for it during the
        // download takes the branch above.
        waitingImageViewList.put(url, views);
        Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + absPath);

        // Downloads url into path plus name, the same file that readLocalBitmap and the existence
        // check above look for.
        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .followRedirect(false)
                .download(url, path, name, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        Ut.logBaseI("LocalCacheUtil", "图片下载成功：" + absPath);

                        List<ImageView> views = waitingImageViewList.get(url);
                        if (null == views || views.isEmpty()) {
                            return;
                        }
                        // The file is decoded once, and all waiting views share the result.
                        final Bitmap bitmap = BitmapFactory.decodeFile(absPath);

                        for (final ImageView pendingView : views) {
                            if (pendingView == null) {
                                continue;
                            }
                            String path = (String) pendingView.getTag();
                            // Skips a view whose tag a newer load call has changed to another URL,
                            // for example a reused list row.
                            if (!url.equals(path)) {
                                continue;
                            }
                            // View updates are posted to the UI thread.
                            ThreadUtils.runOnUiThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    if (null != bitmap) {
                                        pendingView.setImageBitmap(bitmap);
                                    } else {
                                        pendingView.setImageDrawable(defaultDrawable);
                                        waitingImageViewList.remove(url);
                                    }

                                }
                            });
                        }
                        memoryCache.put(url, bitmap);
                    }

                    @Override
                    public void onFailure(HttpException e) {
                        Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + e.getMessage());
                        // The view from this call gets the bundled default channel logo, not
                        // defaultDrawable. The entry is then removed, so the next call retries the
                        // download.
                        if (null != view) {
                            view.setImageDrawable(BaseResourceUtils.getDrawable("pay_logo_default_channel.png"));
                        }
                        //去除待下载的记录
                        waitingImageViewList.remove(url);
                    }
                }).build();
        HttpHelper.createDefault().downloadFileList(request);
    }
}
