/*
 * Routes VK login and social features through a singleton that chooses its login implementation
 * once, at construction: the newer VK ID login, the older VKSdk login, or a no-op one, depending
 * on which classes load. Each login or social call is gated by isUseLogin or isUseSocial and then
 * by hasLibs. The static socialPending flag links the two sides: shareToVK and joinGroup set it,
 * and the next onActivityResult consumes it, sending that login result to the social
 * implementation instead of the caller's callback.
 */
package com.welvaren.third.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.params.ShareContent;
import com.welvaren.third.vk.core.VKNoImpl;
import com.welvaren.third.vk.core.VkSocialImpl;
import com.welvaren.third.vk.core.v1.VkLoginImplV1;
import com.welvaren.third.vk.core.v2.VkLoginImplV2;
import com.welvaren.utils.Ut;
import com.vk.sdk.VKSdk;

public class VkEntry extends ThirdSdkEntry {
    /**
     * Shared by all callers. It is set by shareToVK and joinGroup and cleared by the next
     * onActivityResult that passes both gates.
     */
    public static boolean socialPending = false;
    private static VkEntry instance;

    public static VkEntry getInstance() {
        if (instance == null) {
            synchronized (VkEntry.class) {
                if (instance == null) {
                    instance = new VkEntry();
                }
            }
        }
        return instance;
    }

    private final ILogin loginImpl;
    private final boolean loginAvailable;
    private final VkSocialImpl socialImpl;
    private final boolean socialAvailable;
    public long timestamp;
    public String pendingState;

    private VkEntry() {
        loginImpl = createLoginImplFactory();
        // Availability is cached from whichever implementation was chosen, so isUseLogin and
        // isUseSocial reflect the classes present when the singleton was built.
        loginAvailable = loginImpl.hasLib();

        socialImpl = new VkSocialImpl();
        socialAvailable = socialImpl.hasLib();
    }

    @Override
    public void init(Context context) {
        if (sdkInfo == null) {
            Ut.logCommonI("VkEntry", "请检查第三方SDK清单是否有加入Vk SDK");
        }
        if (hasOldSdk()) {
            // The old VKSdk class is checked here instead of using the cached flags, so payments init
            // runs whenever the old VKSdk class is present.
            VKSdk.initialize(context)
                    .withPayments();
        }
    }

    @Override
    public boolean hasLibs() {
        // True if either the older VKSdk class or the newer VKID class loads. Throwable is caught,
        // so linkage errors also count as a missing SDK.
        if (hasOldSdk()) {
            return true;
        }
        try {
            Class.forName("com.vk.id.VKID");
            return true;
        } catch (Throwable e) {
            Ut.logCommonE("没有加入vk sdk...");
            return false;
        }

    }

    private boolean hasOldSdk() {
        try {
            Class.forName("com.vk.sdk.VKSdk");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        Ut.logCommonI("VkEntry", "doOnActivityResult vk");
        // A result is let through when either feature is enabled. hasLibs repeats the class
        // lookups on every call instead of using the cached flags.
        if (isUseLogin() || isUseSocial()) { //账号或者社交
            if (hasLibs()) {
                if (socialPending) {
                    // The flag is cleared before dispatch, so only one activity result is treated
                    // as social per share or join request.
                    socialPending = false;
                    Ut.logCommonI("使用vk社交功能时vk登录回调");
                    // The wrapped callback passes only the result code on to callVKSocialMethod;
                    // msg and extParams are dropped, and the caller's callback is not invoked on
                    // this path.
                    loginImpl.onLoginResult(requestCode, resultCode, data, new ResultCallback() {
                        @Override
                        public void onCallback(int code, String msg, EventParams extParams) {
                            callVKSocialMethod(code);
                        }
                    });
                } else {
                    Ut.logCommonI("vk登录回调");
                    loginImpl.onLoginResult(requestCode, resultCode, data, callback);
                }

            }
        }
    }

    public void login(Activity activity) {
        if (isUseLogin()) {
            if (hasLibs()) {
                // Called with null params and callback; onActivityResult is the place where a
                // callback is handed to loginImpl.
                if (loginImpl != null) loginImpl.login(activity, null, null);
            }
        }
    }

    public void logout(){
        if (isUseLogin()) {
            if (hasLibs()) {
                if (loginImpl != null) loginImpl.logout();
            }
        }
    }

    public void shareToVK(Activity activity, ShareContent shareContent, ResultCallback callback) {
        // The flag is set only when the share is actually started, so the next login
        // result is taken as a social one only then.
        if (isUseSocial()) {
            if (hasLibs()) {
                socialPending = true;
                socialImpl.shareToVK(activity, shareContent, callback);
            }
        }
    }

    public void joinGroup(Activity activity, Integer group_id, String group_url, ResultCallback callback) {
        if (isUseSocial()) {
            if (hasLibs()) {
                // Follows the same pending-flag rule as shareToVK: a group join also marks the
                // next activity result as social.
                socialPending = true;
                socialImpl.joinGroup(activity, group_id, group_url, callback);
            }
        }
    }

    public void callVKSocialMethod(int ret) {
        if (isUseSocial()) {
            if (hasLibs()) {
                // Receives the login result code captured in onActivityResult, behind the same
                // social and library gates as the other social calls.
                socialImpl.callSocialMethod(ret);
            }
        }
    }

    @Override
    public void release() {
    }

    public boolean isUseLogin() {
        // Requires sdkInfo to be set and enabled, the cached loginAvailable flag, and the
        // VkProvider useLogin flag.
        return sdkInfo == null ? false : loginAvailable && sdkInfo.enabled && ((VkProvider) sdkInfo).useLogin;
    }

    public boolean isUseSocial() {
        return sdkInfo == null ? false : socialAvailable && sdkInfo.enabled && ((VkProvider) sdkInfo).useSocial;
    }

    public ILogin createLoginImplFactory() {

        // Tries the newer VKID class first and then the older VKSdk class, so V2 is chosen when
        // both are present; when neither loads, VKNoImpl is returned.
        try {
            // 新版本登录
            Class.forName("com.vk.id.VKID");
            return new VkLoginImplV2();

        } catch (Exception e) {
            Ut.logBaseW("不是新 VK SDK");
        }

        try {
            // 旧版本登录
            Class.forName("com.vk.sdk.VKSdk");
            return new VkLoginImplV1();

        } catch (Exception e) {
            Ut.logBaseW("也不是旧 VK SDK");

        }

        return new VKNoImpl();
    }


}
