/*
 * Facebook share channel for the share framework. init registers one target key together with its
 * display name and an icon looked up through ShareUtil. share turns a FNShareItem into SDK
 * parameters and forwards them to Welvaren.shareToFB. The supported list, name map and icon map
 * are filled together in addSurportList and cleared together in reset, so init must run before
 * share or every key is reported as unsupported. Results reach the caller only through the
 * listener: early failures call onFail at once, and the SDK callback later reports success or
 * failure.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {
    
    /**
     * facebook分享到朋友圈
     */
    public static String TO_moments = "facebook_moments";

    /** 支持的分享类型都在这里维护 **/
    private final List<String> mSurportList = new ArrayList<String>();
    /** 以及对应的分享平台名称 **/
    private final Map<String, String> mNames = new HashMap<String, String>();
    /** 以及分享平台在的icon,初始化后缓存到此处 **/
    private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

    private boolean hasInit = false;

    private Activity mActivity = null;

    @Override
    public boolean isSurport(String shareTo) {
        return mSurportList.contains(shareTo);
    }

    @Override
    public Bitmap getIcon(String shareTo) {
        return mIcons.get(shareTo);
    }

    @Override
    public String getName(String shareTo) {
        return mNames.get(shareTo);
    }

    /**
     * Clears all three collections together so that a repeated init does not add the same key
     * twice.
     */
    private void reset() {
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    /**
     * 添加到支持列表
     */
    private void addSurportList(String key, String name) {
        mSurportList.add(key);
        mNames.put(key, name);

        // The icon is resolved with the activity stored by init, so mActivity must be set before
        // this runs.
        Bitmap icon = ShareUtil.getShareIcon(mActivity, key);
        mIcons.put(key, icon);
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;

        // Resetting before adding keeps the list, names and icons in step when init is called
        // again, possibly with another activity.
        reset();
        
        addSurportList(FNShareImpl.TO_moments, "Facebook");
    }

    @Override
    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        // Before init the supported list is empty, so every call ends here; the extra log line
        // fires only when no activity has been stored yet.
        if (!isSurport(shareTo)) {
            if (this.mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }

            if (listener != null) {
                listener.onFail(item, "不支持分享到 " + shareTo);
            }
            return;
        }

        if (item == null) {
            if (listener != null) {
                listener.onFail(item, "參數有誤 item = " + item);
            }
            return;
        }

        // 保证同一个activity
        mActivity = activity;

        if (!hasInit) {
            hasInit = true;
        }

        // The boolean from doShare is dropped; callers learn the outcome only through the
        // listener.
        doShare(activity, shareTo, item, listener);
    }

    /**
     * 分享具体实现
     */
    private boolean doShare(Activity activity, final String shareTo, final FNShareItem item,
            final FNShareListener listener) {

        // 分享参数
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();

        // Dispatches on item.shareType. link and image fill SDK parameters, while text and
        // imageWithText fail at once. Any other value, null included, falls through with empty
        // parameters and still reaches shareToFB.
        if ("link".equals(item.shareType)) {
            // 分享类型为网页链接
            LogUtil.i("LINK");
            params.add("fbShareTitle", item.title);
            params.add("fbShareDescription", item.desc);
            params.add("fbShareLink", item.link);
        } else if ("image".equals(item.shareType)) {
            // 分享类型为图片
            LogUtil.i("IMAGE");

            // TextUtils.isEmpty treats null and "" alike, so an image item without a path fails
            // before the SDK is called.
            if (TextUtils.isEmpty(item.imagePath)) {
                if (listener != null)
                    listener.onFail(item, "No imagePath!");
                return false;
            }
            
            params.add("fbShareImageUrl", item.imagePath);
        } else if ("text".equals(item.shareType)) {
            // 分享类型为文字
            LogUtil.i("TEXT");
            if (listener != null)
                listener.onFail(item, "Facebook not support share text!");
            return false;
        } else if ("imageWithText".equals(item.shareType)) {
            // 分享类型为图片与文字
            LogUtil.i("IMAGE_WITH_TEXT");
            if (listener != null)
                listener.onFail(item, "Not support share image with text!");
            return false;
        }

        // The SDK reports back through onCallback. Code 0 maps to onSucceed and every other code
        // to onFail with the SDK message appended; each listener call is skipped when listener is
        // null.
        Welvaren.getInstance().shareToFB(activity, params, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams data) {
                if (code == 0) {
                    if (listener != null)
                        listener.onSucceed(item);
                } else {
                    if (listener != null) {
                        listener.onFail(item, "分享失敗： " + message);
                    }
                }
            }
        });

        // true only means the request was handed to the SDK, not that the share succeeded.
        return true;
    }

    @Override
    public void release(Activity activity) {

    }

    /**
     * 获取当前应用名称
     */
    private static String getAppName(Context context) {
        String appname = "";
        try {
            PackageInfo packageinfo = null;
            // 包管理
            PackageManager packageManager = context.getPackageManager();
            packageinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 获取应用信息
            ApplicationInfo applicationInfo = packageinfo.applicationInfo;
            // 获取labelRes
            appname = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appname = "";
        }
        return appname;
    }

    @Override
    public boolean checkShare(String shareTo) {
        // Reports any key as shareable, even one not in the supported list; isSurport is the check
        // that share actually applies.
        return true;
    }

    @Override
    public List<String> getSurportList() {
        // Returns the list field itself, so a later init clears and refills the list the caller
        // holds.
        return mSurportList;
    }
}
