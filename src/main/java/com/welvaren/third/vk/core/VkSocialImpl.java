/*
 * Drives VK wall sharing and group joining through the VK SDK, both of which need a current access
 * token. shareToVK and joinGroup store the activity, callback and their inputs in instance fields.
 * Each then either acts at once or, with no token, raises a static flag and starts a login through
 * VkEntry. Given the login outcome, callSocialMethod reads those flags and runs the pending join
 * and share with the stored fields. Sharing may first download a remote image into an app cache
 * before showing the SDK share dialog. Share and join results reach the caller as ResultCallback
 * codes: 0 success, 1 failure, 2 for a cancelled share or a failed join.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welvaren.third.base.interfaces.ThirdModule;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.ShareContent;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.request2.HttpRequest;
import com.welvaren.utils.http.request2.HttpResult;
import com.welvaren.utils.http.request.exception.HttpException;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.io.File;

import org.json.JSONException;

/**
 * vk 分享和加群实现类
 */
public class VkSocialImpl implements ThirdModule {

    /**
     * Activity, callback and inputs of the latest shareToVK or joinGroup call; a later call
     * overwrites them, and the work deferred to callSocialMethod uses whatever is stored at that
     * time.
     */
    private Activity activity;
    private ResultCallback callback;
    private ShareContent shareParams;
    private Integer groupId;
    private String groupUrl;
    public static boolean loginPendingShare = false;
    /**
     * Static, so shared by every instance; set when a join or share waits for login and checked by
     * callSocialMethod on success. Nothing in this class clears them, so once set, each later
     * successful callSocialMethod repeats that action with the stored fields.
     */
    public static boolean joinGroupOnLogin = false;
    public static boolean shareOnLogin = false;


    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return false;
    }

    public boolean invoke(String label, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public boolean hasLib() {
        // Probes for an SDK class by reflection, so a build without the VK SDK gets false instead
        // of failing when VK classes are first touched.
        try {
            Class.forName("com.vk.sdk.VKAccessToken");
        } catch (ClassNotFoundException e) {
            Ut.logCommonI("VkSocialImpl", "vk social lib is not exist");
            return false;
        }
        return true;
    }

    /**
     * vk分享图片/链接
     */
    public void shareToVK(Activity activity, ShareContent shareParams, ResultCallback callback) {
        // The fields are stored before performShare because the share may resume after login
        // through callSocialMethod, which takes no share parameters.
        this.activity = activity;
        this.callback = callback;
        this.shareParams = shareParams;
        performShare();
    }

    /**
     * vk加入群组
     */
    public void joinGroup(Activity activity, Integer groupId, String groupUrl, ResultCallback callback) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupUrl = groupUrl;
        this.callback = callback;
        // Throwable is caught, so errors such as a missing SDK class reach the callback as code 1
        // instead of propagating.
        try {
            if (VKAccessToken.currentToken() == null) {
                // With no token the join is deferred: this flag tells callSocialMethod to join
                // once login completes.
                joinGroupOnLogin = true;
                // it will be called if vk token is null
                VkEntry.getInstance().login(this.activity);
            } else {
                // join group
                joinVkGroup();
            }
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.onCallback(1, "join exception: " + e.getMessage(), null);
            }
        }
    }

    /**
     * 登录成功后处理
     */
    public void callSocialMethod(int requestCode) {
        // Only requestCode 0 counts as a successful login; the two flags are checked
        // independently, so a pending join and share both run, join first. Any other value sends
        // code 1 to the stored callback, which belongs to the most recent share or join call.
        if (requestCode == 0) {
            // join group
            if (joinGroupOnLogin) {
                Ut.logCommonI("vk login successful and start join group");
                joinVkGroup();
            }
            // share
            if (shareOnLogin) {
                Ut.logCommonI("vk login successful and start share");
                performShare();
            }
        } else {
            if (callback != null) {
                callback.onCallback(1, "vk login failed", null);
            }
        }
    }

    /**
     * 开始分享逻辑
     */
    private void performShare() {
        try {
            // Without a token the share is deferred; callSocialMethod calls performShare again
            // after login, when this check then passes and the stored fields are used.
            if (VKAccessToken.currentToken() == null) {
                // 等待登录结果
                loginPendingShare = true;
                shareOnLogin = true;
                // it will be called if vk token is null
                VkEntry.getInstance().login(activity);
            } else {
                // 分享
                if (shareParams == null) {
                    // Missing share content ends with code 1 and no dialog.
                    Ut.logCommonE("VkSocialImpl", "vk share params error!");
                    if (callback != null) {
                        callback.onCallback(1, "vk share params error!", null);
                    }
                    return;
                }
                // Any image string without "http" is taken as a local file path and shown
                // directly; a null image shows the dialog without an image.
                if (shareParams.image == null || !shareParams.image.contains("http")) {
                    showShareDialog(activity, shareParams.title, shareParams.link, shareParams.image, shareParams.caption, callback);
                } else {
                    final String imageUrl = shareParams.image;
                    // Remote images are cached under the app files directory, named by the MD5 of
                    // the URL, e.g. filesDir + "/welvaren/cache/vk/" + md5(imageUrl), so one URL
                    // always maps to the same file.
                    final String imagePath = getShareCacheDir(activity);
                    final String imageName = getImageCacheName(imageUrl);
                    String imageFullPathName = imagePath + imageName;

                    if (!Ut.isStringEmpty(imageFullPathName)) {
                        try {
                            File f = new File(imageFullPathName);
                            // A cached file skips the download; any exception while checking falls
                            // through to downloading.
                            if (f.exists()) {
                                Ut.logBaseI("VkSocialImpl", "vk share image existed: " + imageName);
                                showShareDialog(activity, shareParams.title, shareParams.link, imageFullPathName, shareParams.caption, callback);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Downloads imageUrl into imagePath under imageName; on success the dialog
                    // gets the cached path, so the next share of this URL finds the file at the
                    // exists check above.
                    HttpRequest httpRequest = new HttpRequest.Builder()
                            .setMethod(HttpRequest.Method.POST)
                            .download(imageUrl, imagePath, imageName, new HttpCallback() {

                                @Override
                                public void onSuccess(HttpResult entity) {
                                    Ut.logBaseI("VkSocialImpl", "vk share image download successful");
                                    showShareDialog(activity, shareParams.title, shareParams.link, imageFullPathName, shareParams.caption, callback);
                                }

                                @Override
                                public void onFailure(HttpException error) {
                                    // A failed download logs and reports code 1 to the caller.
                                    Ut.logBaseE("VkSocialImpl", "vk share image download failed");
                                    if (callback != null) {
                                        callback.onCallback(1, "vk share image download failed", null);
                                    }
                                }
                            }).build();
                    HttpHelper.createDefault().downloadFileList(httpRequest);
                }
            }
        } catch (Throwable e) {
            // Any throwable from the token check, login start or download setup becomes code 1
            // with its message.
            if (callback != null) {
                callback.onCallback(1, "vk share exception: " + e.getMessage(), null);
            }
        }
    }

    /**
     * show sdk share dialog
     *
     * @param linkTitle     地址标题
     * @param link          分享链接
     * @param imagePathName 图片全路径
     * @param text          文字描述
     * @param callback      接口回调
     */
    private void showShareDialog(Activity activity, String linkTitle, String link, String imagePathName, String text, final ResultCallback callback) {
        VKShareDialogBuilder shareDialogBuilder = new VKShareDialogBuilder();

        // add text
        if (text != null) {
            shareDialogBuilder.setText(text);
        }
        // add link
        if (link != null && linkTitle != null) {
            shareDialogBuilder.setAttachmentLink(link, linkTitle);
        }
        // add image
        try {
            // decodeFile gives null for a missing or undecodable file, so the dialog still opens
            // without an image; a decoded bitmap is uploaded as PNG.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePathName);
            if (bitmap != null) {
                shareDialogBuilder.setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(bitmap, VKImageParameters.pngImage())
                });
            } else {
                Ut.logCommonE("分享的bitmap为空");
            }
        } catch (Exception ignored) {
        }

        // add share dialog listener
        shareDialogBuilder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
            @Override
            public void onVkShareComplete(int postId) {
                if (callback != null) {
                    callback.onCallback(0, null, null);
                }
                Ut.logCommonI("onVkShareComplete");
            }

            @Override
            public void onVkShareCancel() {
                if (callback != null) {
                    callback.onCallback(2, null, null);
                }
                Ut.logCommonE("onVkShareCancel");
            }

            @Override
            public void onVkShareError(VKError error) {
                if (callback != null) {
                    callback.onCallback(1, error.toString(), null);
                }
                Ut.logCommonE("onVkShareError: " + error.toString());
            }
        });
        // Shown through the platform fragment manager under a fixed tag.
        shareDialogBuilder.show(activity.getFragmentManager(), "поделиться BК");
    }

    /**
     * 加入vk群
     */
    private void joinVkGroup() {
        // activity and groupId are checked first because the requests, toasts and app launch below
        // use them; a missing one reports code 1 with no request sent.
        if (activity == null) {
            if (callback != null) {
                callback.onCallback(1, "activity is null", null);
            }
            return;
        }
        if (groupId == null) {
            if (callback != null) {
                callback.onCallback(1, "groupId is null", null);
            }
            return;
        }
        // The membership check uses the current token's userId; within this class it is reached
        // only after a token was found or after a login that callSocialMethod saw as successful.
        VKRequest isMemberRequest = new VKRequest("groups.isMember", VKParameters.from("group_id", groupId, "user_id", VKSdk.getAccessToken().userId));
        isMemberRequest.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    // isAlreadyJoin
                    if ("1".equals(response.json.getString("response"))) {
                        openVkApp();
                        if (callback != null) {
                            callback.onCallback(1, "already join", null);
                        }
                        Ut.logCommonE("VkSocialImpl", "already join vk group");
                        Ut.toastMsg(activity, "already join");
                    }
                    // join group
                    else {
                        // For a non-member, groups.join is sent with not_sure 0; success gives
                        // code 0 and a toast, while an error gives code 2.
                        VKRequest vkRequest = new VKRequest("groups.join", VKParameters.from("group_id", groupId, "not_sure", 0));
                        vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                            @Override
                            public void onComplete(VKResponse response) {
                                if (callback != null) {
                                    callback.onCallback(0, "success", null);
                                }
                                Ut.toastMsg(activity, "join success");
                                Ut.logCommonI("VkSocialImpl", "join vk group successful");
                            }

                            @Override
                            public void onError(VKError error) {
                                if (callback != null) {
                                    callback.onCallback(2, error.toString(), null);
                                }
                                Ut.logCommonE("VkSocialImpl", "join vk group failed");
                            }
                        });
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onCallback(1, e.toString(), null);
                    }
                }
            }

            @Override
            public void onError(VKError error) {
                if (callback != null) {
                    callback.onCallback(1, error.toString(), null);
                }
            }
        });
    }

    /**
     * open the group url when the vk app is installed
     */
    private void openVkApp() {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the VK app package is absent,
            // leaving packageInfo null so nothing is opened.
            packageInfo = activity.getPackageManager().getPackageInfo("com.vkontakte.android", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (packageInfo != null) {
            try {
                // The groupUrl stored by joinGroup is opened with ACTION_VIEW; any failure to
                // start it is only logged.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(groupUrl));
                activity.startActivity(viewIntent);
            } catch (Exception e) {
                Ut.logCommonException(e);
            }
        }
    }
    /**
     * vk缓存图片文件路径地址
     */
    private String getShareCacheDir(Context context) {
        // The result ends with a slash, so callers append the file name directly.
        return context.getFilesDir() + "/welvaren/cache/vk/";
    }
    /**
     * 根据url，获取图片命名
     */
    private String getImageCacheName(String url){
    	// A non-empty URL maps to its MD5 through Ut.md5; an empty or null one is logged and gives
    	// "".
    	if(!Ut.isStringEmpty(url)){
    		return Ut.md5(url);
    	}
    	Ut.logBaseE("vk share image illegal:"+url);
    	return "";
    }
}
