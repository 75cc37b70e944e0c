/*
 * Shows a Facebook/VK share dialog and decides whether a successful share earns the once-per-day
 * reward. showShareDialog stores the role and server ids, then fetchShareTime asks the server for
 * the last share times and the current server time; if that fails or cannot be parsed, the times
 * stored on the device are used. showDialog builds the dialog with callbacks that hold the chosen
 * ShareTimeRecord. On a successful share, handleShareResult compares dates with isNewDay; if the
 * share is eligible, it reports to the server, saves the time locally and notifies the listener.
 * All state is static, so roleId, serverId and listener come from the latest showShareDialog call.
 */
package com.welvaren.base.plugin.base.extension.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.share.data.ShareParams;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.WebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.ShareContent;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.identity.HttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request.exception.HttpException;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : FB/VK 分享点赞
 */
public class ShareAndLike {

    /**
     * Used whenever a caller passes null params; only initParams sets it, so initParams has to run
     * before any share call without params.
     */
    private static ShareParams defaultParams;
    /**
     * A showing dialog blocks a new showShareDialog; dismissDialog resets it to null so the next
     * call can go ahead.
     */
    private static ShareDialog dialog;
    private static Activity activity;
    /**
     * Set in showDialog and read by both share callbacks and handleShareResult, so every result
     * reaches the listener of the most recent dialog.
     */
    private static SsjjHaiWaiListener listener;
    /**
     * True from fetchServerShareTime until its HTTP callback runs; while it is true, a second
     * request is dropped without any listener callback.
     */
    private static boolean requesting;
    /**
     * Sent in both server requests and built into the local storage key, so they must be set
     * before either happens.
     */
    private static String roleId;
    private static String serverId;

    public static void initParams() {
        defaultParams = ShareParams.createDefault();
    }

    /**
     * size is passed through unchanged to the ShareDialog constructor.
     */
    public static void showShareDialog(final Activity activity, final SsjjHaiWaiParams params, final int size, final String roleId, final String serverId, final SsjjHaiWaiListener listener) {
        ShareAndLike.activity = activity;
        final ShareParams shareParams = params == null ? defaultParams : ShareParams.fromParams(params);
        // This early return happens after activity is replaced but before roleId, serverId and
        // listener are updated.
        if (dialog != null && dialog.isShowing()) {
            Ut.logBaseI("ShareAndLike", "分享窗口正在显示...");
            return;
        }
        // fetchServerShareTime and buildTimeKey read these static fields, not parameters, so they
        // must be assigned before the fetch starts.
        ShareAndLike.roleId = roleId;
        ShareAndLike.serverId = serverId;
        fetchShareTime(activity, shareParams, size, listener);
    }

    /**
     * 获取分享时间
     */
    private static void fetchShareTime(final Activity activity, final ShareParams shareParams, final int size, final SsjjHaiWaiListener listener) {
        if (!requesting) {
            fetchServerShareTime(new HttpCallback() {
                @Override
                public void onSuccess(HttpResult result) {
                    Ut.logBaseI("ShareAndLike", "获取后台数据成功:" + result.getBody());
                    // parse returns null for a null body, a non-zero code, a missing field or bad
                    // JSON; each of these falls back to the stored local times.
                    ShareTimeRecord record = new ShareTimeRecord().parse(result.getBody());
                    if (record != null) {
                        showDialog(activity, shareParams, size, record, listener);
                    } else {
                        Ut.logBaseE("ShareAndLike", "服务器下发信息解析错误...");
                        fetchLocalShareTime(activity, shareParams, size, listener);
                    }
                    // Cleared only after the dialog path has run, so a new fetch cannot start from
                    // inside showDialog.
                    requesting = false;
                }

                @Override
                public void onFailure(HttpException ex) {
                    Ut.logBaseE("ShareAndLike", "获取后台分享时间失败，使用本地时间,msg:" + ex.getMessage());
                    fetchLocalShareTime(activity, shareParams, size, listener);
                    requesting = false;
                }
            });
        }
    }

    /**
     * Shares to Facebook without any daily reward check; code 0 becomes listener code 0 and any
     * other code becomes 1.
     */
    public static void shareFacebook(final Activity activity, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        final ShareParams shareParams = params == null ? defaultParams : ShareParams.fromParams(params);
        doFacebookShare(activity, shareParams, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, EventParams ep) {
                if (code == 0) {
                    Ut.logBaseI("ShareAndLike", "FB分享成功");
                    listener.onCallback(0, "facebook share successful", null);

                } else {
                    Ut.logBaseE("ShareAndLike", "FB分享失败...");
                    listener.onCallback(1, "facebook share failed", null);
                }
            }
        });
    }

    /**
     * Only the Facebook image and link are copied; title and caption are not set on this path.
     */
    public static void doFacebookShare(Activity activity, ShareParams shareParams, ResultCallback callback) {
        ShareContent sc = new ShareContent();
        sc.image = shareParams.fbImage;
        sc.link = shareParams.fbLink;
        FacebookEntry.getInstance().shareToFB(activity, sc, callback);
    }

    private static void joinVkGroup(Activity activity, Integer ownerId, String groupId, ResultCallback callback) {
        VkEntry.getInstance().joinGroup(activity, ownerId, groupId, null);
    }

    public static void shareVk(final Activity activity, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {
        final ShareParams shareParams = params == null ? defaultParams : ShareParams.fromParams(params);
        doVkShare(activity, shareParams, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, EventParams ep) {
                if (code == 0) {
                    Ut.logBaseI("ShareAndLike", "VK分享成功");
                    listener.onCallback(0, "vk share successful", null);
                } else {
                    Ut.logBaseE("ShareAndLike", "VK分享失败...");
                    listener.onCallback(1, "vk share failed", null);
                }
            }
        });
    }

    /**
     * Copies title, caption, VK image and VK link; on success the callback gets a fixed message,
     * on failure it gets VK's own msg, and a null callback is allowed.
     */
    public static void doVkShare(Activity activity, ShareParams shareParams, ResultCallback callback) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = shareParams.title;
        shareContent.caption = shareParams.caption;
        shareContent.image = shareParams.vkImage;
        shareContent.link = shareParams.vkLink;
        VkEntry.getInstance().shareToVK(activity, shareContent, new ResultCallback() {
            @Override
            public void onCallback(int code, String msg, EventParams ep) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onCallback(0, "vk share successful", null);
                    }
                } else {
                    if (callback != null) {
                        callback.onCallback(1, msg, null);
                    }
                }
            }
        });
    }

    /**
     * 启动Facebook点赞
     */
    public static void openFacebookPage(Activity activity, String fbPageId, String pageUrl) {
        try {
            // 判断是否安装了FB应用
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/" + fbPageId));
            activity.startActivity(intent);
        } catch (Exception e) {
            WebDialog dialog = new WebDialog(activity, pageUrl, null);
            // The dialog title goes through BaseLanguageUtils, so it follows the current language
            // resources.
            dialog.show(BaseLanguageUtils.getValue("Facebook點讚"));
        }
    }

    //*********************************************************************************
    //************      以下是FB/VK分享指定的后台的接口      ***************************
    //*******************************************************************************

    /**
     * 获取FB和VK的分享时间戳
     */
    private static void fetchServerShareTime(HttpCallback callback) {
        // Adds server_id, role_id and the current user's access_token to the common request data,
        // so a user must be logged in before this runs.
        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        HttpRequest req = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(NetUrls.sSocialStatusUrl)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("server_id", serverId)
                .param("role_id", roleId)
                .param("oauth_token", (SdkManager.getInstance().getUserInfo()).access_token)
                .build();
        // Set before enqueue so the guard in fetchShareTime already holds while the request is
        // pending.
        requesting = true;
        HttpHelper.createDefault().enqueue(req, callback);
    }

    /**
     * 通过本地记录时间判断是否可以领取奖励
     */
    private static void fetchLocalShareTime(Activity activity, ShareParams shareParams, int size, SsjjHaiWaiListener listener) {
        Ut.logBaseI("ShareAndLike", "根据本地时间判断是否启用FB分享...");
        String fbs = getLastShareTime(activity, "fb_shared");
        String vks = getLastShareTime(activity, "vk_shared");
        ShareTimeRecord times = new ShareTimeRecord();
        // A missing record becomes 0, so isNewDay(now, 0) sees different dates and returns true,
        // making the first share on this device eligible.
        times.fbShareTime = fbs != null ? Long.parseLong(fbs) : 0;
        times.vkShareTime = vks != null ? Long.parseLong(vks) : 0;
        // Uses seconds, to match the values saved by handleShareResult and sent by the server.
        times.serverTime = System.currentTimeMillis() / 1000;
        showDialog(activity, shareParams, size, times, listener);
    }

    private static void showDialog(Activity activity, final ShareParams shareParams, int size, final ShareTimeRecord times, SsjjHaiWaiListener listener) {
        ShareAndLike.listener = listener;
        ShareAndLike.activity = activity;
        // A new dialog replaces the previous reference each time; its share results arrive through
        // the callbacks set below.
        dialog = new ShareDialog(activity, shareParams, size);
        dialog.setFbShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    // The Facebook button opens the page for a like, not a share, and closes the
                    // dialog right afterwards.
                    openFacebookPage(activity, shareParams.pageId, shareParams.fallbackUrl);
                    dismissDialog();
                }

            }
        });
        dialog.setVkShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareParams != null) {
                    // Passes shareParams.groupId as ownerId and groupName as groupId to the VK
                    // join call; the dialog stays open.
                    Integer groupId = shareParams.groupId;
                    joinVkGroup(activity, groupId, shareParams.groupName, null);
                }
            }
        });
        // Both callbacks keep the same times record, so eligibility is judged against the values
        // fetched when the dialog opened.
        dialog.setVkCallback(new VkShareCallback(times));
        dialog.setFbCallback(new FbShareCallback(times));
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            Ut.logBaseI("mDialog正在显示");
        }
    }

    /**
     * On success, hands the "fb_shared" type to handleShareResult; on failure, reports code 1 and
     * closes the dialog.
     */
    private static class FbShareCallback implements ResultCallback {
        private ShareTimeRecord times;

        FbShareCallback(ShareTimeRecord times) {
            this.times = times;
        }

        @Override
        public void onCallback(int code, String msg, EventParams ep) {
            if (code == 0) {
                Ut.logBaseI("ShareAndLike", "FB分享成功");
                handleShareResult("fb_shared", times);
            } else {
                Ut.logBaseE("ShareAndLike", "FB分享失败...");
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("type_shared", "fb_shared");
                // msg "0" means the share itself failed; handleShareResult uses msg "1" for a
                // share that worked when today's reward was already taken.
                params.add("msg", "0");
                listener.onCallback(1, "FB分享失敗", params);
                dismissDialog();
            }
        }
    }

    /**
     * Same as FbShareCallback, but with the "vk_shared" type.
     */
    private static class VkShareCallback implements ResultCallback {
        private ShareTimeRecord times;

        VkShareCallback(ShareTimeRecord times) {
            this.times = times;
        }

        @Override
        public void onCallback(int code, String msg, EventParams ep) {
            if (code == 0) {
                Ut.logBaseI("ShareAndLike", "VK分享成功");
                handleShareResult("vk_shared", times);
            } else {
                Ut.logBaseE("ShareAndLike", "Vk分享失败...");
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("type_shared", "vk_shared");
                params.add("msg", "0");
                listener.onCallback(1, "Vk分享失敗", params);
                dismissDialog();
            }
        }
    }

    private static void handleShareResult(String type, ShareTimeRecord times) {
        // Device time in seconds; this value, not serverTime, is what gets saved locally.
        long currentTime = System.currentTimeMillis() / 1000;
        String timeStr = String.valueOf(currentTime);
        if (times != null) {
            boolean isCanReward = false;
            if ("vk_shared".equals(type)) {
                // Example: serverTime on day 2 and vkShareTime on day 1 gives true; both on the
                // same day gives false.
                isCanReward = isNewDay(times.serverTime, times.vkShareTime);
            }
            if ("fb_shared".equals(type)) {
                isCanReward = isNewDay(times.serverTime, times.fbShareTime);
            }
            Ut.logBaseI("ShareAndLike", "shareType:" + type + "，isCanReward:" + isCanReward);
            if (isCanReward) {
                // The report is asynchronous, so the listener below is called before the server
                // answers and whatever that answer is.
                reportShareStatus(type);
                // The saved time feeds fetchLocalShareTime the next time the server cannot be
                // reached.
                saveShareTime(activity, type, timeStr);
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("type_shared", type);
                listener.onCallback(0, "分享成功...", params);
            } else {
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("type_shared", type);
                params.add("msg", "1");
                listener.onCallback(1, BaseLanguageUtils.getValue("分享成功，但今天已領取獎勵，請明天再來"), params);
            }
            // Runs in both branches; if times is null, nothing happens here: the listener is not
            // called and the dialog stays open.
            dismissDialog();
        }
    }


    /**
     * Holds the last Facebook share time, the last VK share time and the current server time, all
     * in seconds.
     */
    public static class ShareTimeRecord {
        public long fbShareTime;
        public long vkShareTime;
        public long serverTime;

        /**
         * Expects {"code":0,"result":{"fb_share":…,"vk_share":…,"time":…}} and returns itself only
         * then; any missing key or non-numeric value throws, which is caught and gives null.
         */
        public ShareTimeRecord parse(String value) {
            if (value != null) {
                try {
                    JSONObject jb = new JSONObject(value);
                    if (jb.getInt("code") == 0) {
                        JSONObject result = jb.getJSONObject("result");
                        fbShareTime = result.getString("fb_share") != null ? Long.valueOf(result.getString("fb_share")) : 0;
                        vkShareTime = result.getString("vk_share") != null ? Long.valueOf(result.getString("vk_share")) : 0;
                        // getInt means the time must fit in an int, unlike the two share times,
                        // which are read as long.
                        serverTime = result.getInt("time");
                        Ut.logBaseI("ShareAndLike", "fbShareTime:" + fbShareTime);
                        Ut.logBaseI("ShareAndLike", "vkShareTime:" + vkShareTime);
                        Ut.logBaseI("ShareAndLike", "serverCurrentTime:" + serverTime);
                        return this;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }


    /**
     * 上报分享状态
     */
    private static void reportShareStatus(String type) {
        HttpRequestInfo requestInfo = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // Same common request as the fetch, plus the share type sent as a "true" flag.
        HttpRequest req = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(NetUrls.sUpdateSocialStatusUrl)
                .headers(requestInfo.getHeaders())
                .params(requestInfo.getParams())
                .param("server_id", serverId)
                .param(type, "true")
                .param("role_id", roleId)
                .param("oauth_token", (SdkManager.getInstance().getUserInfo()).access_token)
                .build();
        // The response is only logged; failure here does not undo the local save or the listener
        // callback.
        HttpHelper.createDefault().enqueue(req, new HttpCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                try {
                    int code = new JSONObject(result.getBody()).optInt("code");
                    if (code == 0) {
                        Ut.logBaseI("ShareAndLike", "发送FB分享时间成功...");
                    } else {
                        Ut.logBaseI("ShareAndLike", "发送FB分享时间失败...,cdoe:" + code);
                    }
                } catch (JSONException e) {
                    Ut.logBaseException(e);
                    Ut.logBaseE("ShareAndLike", "发送FB分享时间失败..." + e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException ex) {
                Ut.logBaseE("ShareAndLike", "发送FB分享时间失败...,msg:" + ex.getMessage());
            }
        });
    }

    // 关闭分享窗口
    private static void dismissDialog() {
        Ut.logBaseI("ShareAndLike", "释放FB点赞分享弹窗...");
        // Safe to call more than once; setting dialog to null lets the next showShareDialog
        // through.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }


    /**
     * FB, VK存储分享时间, 每天一次
     * type share_type FB ,VK
     */
    private static String getLastShareTime(Context context, String type) {
        String key = buildTimeKey(type);
        // Returns null when no time has been stored for this key.
        return Ut.getStringParam(context, "time_record_third_share", key, null);
    }

    private static void saveShareTime(Context context, String type, String timeStr) {
        if (timeStr != null) {
            String key = buildTimeKey(type);
            Ut.setStringParam(context, "time_record_third_share", key, timeStr);
        }
    }


    private static String buildTimeKey(String type) {
        // Example: type "fb_shared", client id "c1", server "s1", role "r1" gives
        // "fb_sharedc1_s1_r1", with no separator after the type.
        return type + AppInfo.getInstance().getClientId() + "_" + serverId + "_" + roleId;
    }


    /**
     * 两个时间戳之间是否跨天
     */
    public static boolean isNewDay(long serverTime, long lastShareTime) {

        // Only the first three entries of each array are compared; an empty array is treated as a
        // failed conversion.
        int[] dateArr1 = Ut.getDateArrFromTimestamp(serverTime);
        int[] dateArr2 = Ut.getDateArrFromTimestamp(lastShareTime);

        if (dateArr1.length == 0 || dateArr2.length == 0) {
            //时间戳转换日期异常
            return false;
        }

        // Also needs serverTime >= lastShareTime, so a last share stamped after the server clock
        // gives false even on a different date.
        return serverTime >= lastShareTime && (dateArr1[0] != dateArr2[0] || dateArr1[1] != dateArr2[1] || dateArr1[2] != dateArr2[2]);
    }
}
