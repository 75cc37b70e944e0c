package com.welvaren.third.twitter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.third.ThirdSdkConstant;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;

/**
 * Twitter sign-in is a web flow run by the base login; this reads its result, the OAuth token and
 * verifier carried by the redirect URL.
 */
public class TwitterLoginImpl implements ILogin {

    @Override
    public boolean hasLib() {
        return true;
    }

    @Override
    public boolean init(Context context, EventParams params, ResultCallback callback) {
        return true;
    }

    @Override
    public boolean invoke(String action, EventParams params, ResultCallback callback) {
        return false;
    }

    @Override
    public void login(Activity activity, EventParams params, ResultCallback callback) {
        if (callback != null) {
            callback.onCallback(ThirdSdkConstant.CODE_FAILED, "twitter login runs as a web flow", null);
        }
    }

    @Override
    public void logout() {
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
    }

    /**
     * @param key the redirect URL of the web login, e.g. "...?oauth_token=T&oauth_verifier=V"
     * @return twitterToken and twitterVerifyToken (empty when the URL lacks them)
     */
    public EventParams getTokens(String key) {
        EventParams params = new EventParams();
        if (Ut.isStringEmpty(key)) {
            return params;
        }
        Uri uri = Uri.parse(key);
        String token = uri.getQueryParameter("oauth_token");
        String verifier = uri.getQueryParameter("oauth_verifier");
        params.putString(ThirdSdkConstant.KEY_TWITTER_TOKEN, token == null ? "" : token);
        params.putString(ThirdSdkConstant.KEY_TWITTER_VERIFY_TOKEN, verifier == null ? "" : verifier);
        return params;
    }
}
