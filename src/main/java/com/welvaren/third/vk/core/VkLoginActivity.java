package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.welvaren.third.ThirdSdkConstant;

/**
 * Runs the VK authorisation for VkLoginImplV2 and returns its result: RESULT_OK with vkLoginToken
 * and vkUserId, or RESULT_CANCELED with vkErrorMsg.
 */
public class VkLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            VKSdk.login(this, "friends", "offline", "groups", "wall", "photos");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                Intent result = new Intent();
                result.putExtra(ThirdSdkConstant.KEY_VK_LOGIN_TOKEN, token.accessToken);
                result.putExtra(ThirdSdkConstant.KEY_VK_USER_ID, token.userId);
                setResult(RESULT_OK, result);
            }

            @Override
            public void onError(VKError error) {
                setResult(RESULT_CANCELED, new Intent().putExtra(ThirdSdkConstant.KYE_VK_ERROR_MSG, error.errorMessage));
            }
        });
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
            setResult(RESULT_CANCELED, new Intent().putExtra(ThirdSdkConstant.KYE_VK_ERROR_MSG, "unknown result"));
        }
        finish();
    }
}
