/*
 * Registers a single VK share target and passes share requests to Welvaren's shareToVK. init
 * stores the Activity, empties the three collections and registers "vk_moments" with a name and an
 * icon from ShareUtil. Until init runs, isSurport, getName and getIcon find nothing and share
 * fails. share checks the target and item, then doShare picks an image, checks that a local image
 * file exists, and reports the SDK result through the listener.
 */
package com.lanvelor.fnsdk.share.vk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share channel backed by the VK call in the Welvaren SDK. Only the "vk_moments" target is
 * registered, and only after init has run.
 */
public class FNShareImpl implements FNShareApi {
    
    public static String TO_moments = "vk_moments";
    
    /**
     * The list and both maps are filled together by addSurportList and emptied together by reset,
     * so each registered key has a name and an icon entry. The icon entry may be null if ShareUtil
     * returns null.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();
    
    /**
     * 是否已經初始化
     */
    private boolean hasInit = false;
    /**
     * 當前使用的Activity
     */
    private Activity mActivity = null;
    
    @Override
    public boolean isSurport(String t) {
        return mSurportList.contains(t);
    }

    @Override
    public Bitmap getIcon(String t) {
        return mIcons.get(t);
    }

    @Override
    public String getName(String t) {
        return mNames.get(t);
    }

    /**
     * Clearing first means a second init does not add "vk_moments" to the list twice.
     */
    private void reset() {
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    /**
     * Loads the icon with mActivity, so init assigns it before calling this.
     */
    private void addSurportList(String key, String name) {
        mSurportList.add(key);
        mNames.put(key, name);
        mIcons.put(key, ShareUtil.getShareIcon(mActivity, key));
    }

    /**
     * 初始化一些分享信息
     */
    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
        reset();
        
        addSurportList(TO_moments, "vk");
    }

    @Override
    public void share(Activity activity, String t, final FNShareItem item, FNShareListener listener) {
        // The supported list is only filled by init. A null mActivity therefore means init was
        // never called, and the hint to call it is logged.
        if (!isSurport(t)) {
            if (this.mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }
            if (listener != null) {
                listener.onFail(item, "不支持分享到 " + t);
            }
            return;
        }

        if (item == null) {
            if (listener != null) {
                listener.onFail(item, "參數有誤 item = " + item);
            }
            return;
        }
        
        // Keeps the latest Activity. hasInit only turns true on the first accepted share and is
        // not read anywhere in this class.
        mActivity = activity;
        if (!this.hasInit) {
            this.hasInit = true;
        }
        
        doShare(activity, t, item, listener);
    }
    
    /**
     * Returns true once the request is handed to the SDK, not when sharing succeeds; the outcome
     * arrives later through the listener. Returns false, after onFail, when no usable image is
     * found.
     */
    private boolean doShare(Activity activity, final String shareTo, final FNShareItem item, final FNShareListener listener) {
        final String sUrl = item.link;
        final String sTitle = item.title;
        final String sContent = item.desc;
        String sImagePath = item.imagePath;
        // The image is picked in this order: imagePath, then imageUrl, then thumbPath. For
        // example, an empty imagePath and a set imageUrl sends imageUrl. With all three empty, the
        // share fails with "No Image!".
        if (!TextUtils.isEmpty(item.imagePath)) {
            sImagePath = item.imagePath;
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            sImagePath = item.imageUrl;
        } else if (!TextUtils.isEmpty(item.thumbPath)) {
            sImagePath = item.thumbPath;
        } else {
            LogUtil.e("Share to vk fail: No Image!");
            if (listener != null) {
                listener.onFail(item, "No Image!");
            }
            return false;
        }
        
        // Any value not starting with "http" is treated as a local path and must exist on disk;
        // http values skip this check.
        if (!TextUtils.isEmpty(sImagePath) && !sImagePath.startsWith("http")) {
            File f = new File(sImagePath);
            if (!f.exists()) {
                LogUtil.e("Share to vk fail: Not found local Image file!");
                if (listener != null) {
                    listener.onFail(item, "Not found local Image file!");
                }
                return false;
            }
        }

        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.add("vkShareTitle", sTitle);
        params.add("vkShareDescription", sContent);
        params.add("vkShareLink", sUrl);
        params.add("vkShareImageUrl", sImagePath);
        Welvaren.getInstance().shareToVK(activity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                // Code 0 means success. Any other code fails with the SDK message, or with "Share
                // Fail!" when that message is empty.
                if (code == 0) {
                    if (listener != null) {
                        listener.onSucceed(item);
                    }
                } else {
                    if (listener != null) {
                        String error = msg;
                        if (TextUtils.isEmpty(error)) {
                            error = "Share Fail!";
                        }
                        listener.onFail(item, error);
                    }
                }
            }
        });

        return true;
    }

    @Override
    public boolean checkShare(String t) {
        return true;
    }

    @Override
    public List<String> getSurportList() {
        // Returns the internal list itself, so a caller that changes it also changes what
        // isSurport accepts.
        return this.mSurportList;
    }

    @Override
    public void release(Activity activity) {
        
    }

}
