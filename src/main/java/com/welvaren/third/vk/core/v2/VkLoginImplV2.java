/*
 * Connects the VK login screen to the SDK's ILogin contract. login starts VkLoginActivity for a
 * result under request code 1001. The host then passes the activity result to onLoginResult, which
 * acts only on that code: a RESULT_OK intent becomes token and user id entries in a new
 * EventParams, and any other outcome is logged, sent to the callback and reported through
 * ReportManager. hasLib uses reflection to check whether the VK ID classes are present.
 */
package com.welvaren.third.vk.core.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.params.EventParams;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.vk.core.VkLoginActivity;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class VkLoginImplV2 implements ILogin {

    @Override
    public boolean init(Context applicationContext, EventParams eventParams, ResultCallback callback) {

        return false;
    }

    @Override
    public void login(Activity activity, EventParams eventParams, ResultCallback callback) {
        Intent intent = new Intent(activity, VkLoginActivity.class);
        // Request code 1001 is the only one onLoginResult handles, so the two values must change
        // together. The callback is not stored and must be passed again with the result.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void logout() {

    }

    public boolean invoke(String s, EventParams eventParams, ResultCallback callback) {
        return false;
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        // Other request codes are only logged, so every activity result can safely be routed here.
        if (requestCode == 1001) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    Ut.logBaseI("登录成功");
                    if (callback != null) {
                        EventParams eventParams = new EventParams();
                        // If callback is set and data is null, this call throws and the catch
                        // branch reports code 1.
                        String vkLoginToken = data.getStringExtra(ThirdSdkConstant.KEY_VK_LOGIN_TOKEN);
                        String vkUserId = data.getStringExtra(ThirdSdkConstant.KEY_VK_USER_ID);
                        eventParams.putString("vkLoginToken", vkLoginToken);
                        eventParams.putString("vkUserId", vkUserId);
                        callback.onCallback(0, "vk login successful", eventParams);
                    }
                } else {
                    Ut.logBaseI("登录失败");
                    String errorMsg = "未知错误";
                    if (data != null) {
                        // This replaces the default text with the extra's value, which is null if
                        // the key is missing.
                        errorMsg = data.getStringExtra(ThirdSdkConstant.KYE_VK_ERROR_MSG);
                    }
                    if (callback != null) {
                        callback.onCallback(1, errorMsg, null);
                    }
                    Ut.logCommonE("VkLoginImpl", "vk login error:" + errorMsg);
                    // Failures and exceptions are reported under the same code and differ only in
                    // their message prefix.
                    ReportManager.getInstance().reportError(203016, " error message:" + errorMsg);
                }

            } catch (Exception e) {
                if (callback != null) {
                    callback.onCallback(1, "vk login exception: " + e.getMessage(), null);
                }
                Ut.logCommonE("VkLoginImpl", "vk login exception:" + e.getMessage());
                ReportManager.getInstance().reportError(203016, "vk login exception:" + e.getMessage());
            }
        } else {
            Ut.logBaseI("登录时间id：" + requestCode);
        }

    }

    @Override
    public boolean hasLib() {
        try {
            // Any ClassNotFoundException here means the library is absent and the method returns
            // false.
            Class.forName("com.vk.id.VKID");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logCommonI("VkLoginImpl", "vk login lib is not exist");
        }
        return false;
    }
}
