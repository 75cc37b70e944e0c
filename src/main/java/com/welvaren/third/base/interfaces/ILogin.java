package com.welvaren.third.base.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;

/**
 * A third-party sign-in. Results reach the callback with 0 success, 1 failure, 2 cancel.
 */
public interface ILogin extends ThirdModule {
    void login(Activity activity, EventParams params, ResultCallback callback);

    void logout();

    void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback);
}
