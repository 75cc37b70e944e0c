// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK login). Logging in opens the
// Facebook login screen for a result (request code 64206) carrying a token made for that call;
// when the screen answers RESULT_OK (with that token, or with no data) the token becomes current and
// the registered callback gets it, any other answer is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE_LOGIN = 64206;
    static final String EXTRA_TOKEN = "com.facebook.LoginFragment:Result.token";
    static final String EXTRA_USER = "com.facebook.LoginFragment:Result.userId";
    private static final LoginManager INSTANCE = new LoginManager();
    private Intent mPending;

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data == null) data = mPending;
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return;
                }
                String token = data.getStringExtra(EXTRA_TOKEN);
                if (token == null) {
                    callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
                    return;
                }
                AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    /**
     * The permissions are ignored here, while the SDK asks the login screen for them and reports
     * the granted and declined ones in the LoginResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.FacebookActivity");
        intent.putExtra(EXTRA_TOKEN, "EAA" + UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(EXTRA_USER, String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000L)));
        mPending = intent;
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Only the current token is cleared here; the SDK also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
