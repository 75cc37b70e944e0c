/*
 * An ILogin that reports VK login as unavailable: hasLib, init and invoke return false, logout
 * does nothing, and login and onLoginResult start nothing but answer a non-null callback at once
 * with code 1.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;

public class VKNoImpl implements ILogin {

    @Override
    public boolean hasLib() {
        return false;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return false;
    }

    public boolean invoke(String label, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public void login(Activity activity, EventParams params,ResultCallback callback) {
        // The callback gets a new, empty EventParams rather than null, so callers that read the
        // params on failure still receive an object.
        if(callback!=null){
            callback.onCallback(1,"无vk登录", new EventParams());
        }
    }

    @Override
    public void logout() {
        
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data,
                              ResultCallback callback) {
        if(callback!=null){
            callback.onCallback(1,"无vk登录", new EventParams());
        }
    }

}
