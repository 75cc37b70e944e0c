/*
 * Implements VK login through the VK SDK. login starts the SDK sign-in with a fixed list of
 * permission scopes and calls back only on an immediate exception. onLoginResult passes the later
 * activity result to VKSdk.onActivityResult and reports either token data or an error through the
 * callback, also sending failures to ReportManager. hasLib checks that the SDK is present, logout
 * signs out, and init and invoke only return false.
 */
package com.welvaren.third.vk.core.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

/**
 * vk登录
 */
public class VkLoginImplV1 implements ILogin {
    @Override
    public boolean hasLib() {
        // Reflection probe, so a build without the VK SDK gets false instead of failing when VK
        // classes are first touched.
        try {
            Class.forName("com.vk.sdk.VKSdk");
        } catch (ClassNotFoundException e) {
            Ut.logCommonI("VkLoginImpl", "vk login lib is not exist");
            return false;
        }
        return true;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return false;
    }

    public boolean invoke(String label, EventParams params, ResultCallback callback) {
        return false;
    }

    /**
     * Scopes requested at each login; groups covers the group requests and wall and photos cover
     * the image share made in VkSocialImpl.
     */
    private static final String[] permissions = new String[]{
            "friends",
            "offline",

            "groups",
            "nohttps",
            "wall",
            "photos"
    };

    @Override
    public void login(Activity activity, EventParams params,ResultCallback callback) {
        // Throwable is caught, so a missing SDK class or a failure to start reaches the callback
        // as code 1.
        try {
            VKSdk.login(activity ,permissions);
        } catch (Throwable e) {
            if(callback!=null){
                callback.onCallback(1, e.getMessage(), null);
            }
        }
    }

    @Override
    public void logout() {
        try{
            // Any failure while signing out is only printed.
            VKSdk.logout();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, final ResultCallback callback) {
        try {
            // The SDK parses the activity result and answers through this VKCallback.
            VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken token) {
                    // 登录成功，回传 token
                    if(callback!=null){
                        // On success the token, secret and user id are passed with code 0 under
                        // fixed keys that callers read by name.
                        EventParams params = new EventParams();
                        params.putString("vkLoginToken", token.accessToken);
                        params.putString("vkLoginSecret", token.secret);
                        params.putString("vkUserId", token.userId);
                        callback.onCallback(0, "vk login successful", params);
                    }
                    Ut.logCommonI("VkLoginImpl", "vk login successful");
                }
                @Override
                public void onError(VKError error) {
                    if(callback!=null) {
                        // Errors give code 1 with the SDK message and are also reported with the
                        // SDK error code and message.
                        callback.onCallback(1, error.errorMessage, null);
                    }
                    Ut.logCommonE("VkLoginImpl", "vk login error:" + error.errorMessage);
                    ReportManager.getInstance().reportError(203016, "vk login error code:"+error.errorCode+", error message:" + error.errorMessage);
                }
            });
        } catch (Throwable e) {
            // An exception while handling the result is reported to the callback, the log and
            // ReportManager in the same way as an SDK error.
            if(callback!=null) {
                callback.onCallback(1, "vk login exception: " + e.getMessage(), null);
            }
            Ut.logCommonE("VkLoginImpl", "vk login exception:" + e.getMessage());
            ReportManager.getInstance().reportError(203016, "vk login exception:" + e.getMessage());
        }
    }

}
