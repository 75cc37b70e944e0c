/*
 * Signs a user in through the Facebook LoginManager and hands the access token string to a
 * ResultCallback under the key "facebookLoginToken". If a current access token already exists, it
 * is returned at once. Otherwise a callback is registered on the CallbackManager held by
 * FacebookEntry and a read-permission login is started, with the outcome arriving later as code 0
 * for success, 1 for error or 2 for cancel. onLoginResult is empty, so this class does not forward
 * activity results itself.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.params.EventParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

/**
 * Facebook登录实现类
 *
 */
public class FacebookLoginImpl implements ILogin{
	
	private final String TAG = "FacebookLoginImpl";

	@Override
	public boolean hasLib() {
		try {
			
			// Probes the classpath for the Facebook core library; a missing class makes this
			// report false instead of throwing.
			Class.forName("com.facebook.AccessToken");
			
			Ut.logCommonI(TAG, "has facebook login libs");
			return true;
		} catch (ClassNotFoundException e) {
			
			Ut.logCommonE(TAG, "facebook login libs is empty!");
			return false;
		}
	}

	@Override
	public boolean init(Context context, EventParams data, ResultCallback callback) {
		// Login needs no setup here, and the method always reports false.
		return false;
	}

	public boolean invoke(String methodName, EventParams data, ResultCallback callback) {
		return false;
	}

	@Override
	public void login(final Activity activity, EventParams data, final ResultCallback callback) {
		try {
			
			// An existing token skips the login flow entirely; its expiry and permissions are not
			// checked here.
			if(AccessToken.getCurrentAccessToken() == null) {
				LoginManager.getInstance().registerCallback(FacebookEntry.getInstance().getCallbackManager(), new FacebookCallback<LoginResult>() {

					@Override
					public void onCancel() {
						if(callback != null) {
							
							callback.onCallback(2, "user cancel", null);
						}
						Ut.logCommonI(TAG, "facebook login canceled");
					}

					@Override
					public void onError(FacebookException error) {
						if(callback != null) {
							
							// The SDK error message becomes the callback message, and the same
							// text is reported under error code 203013.
							callback.onCallback(1, error.getMessage(), null);
						}
						Ut.logCommonE(TAG, "facebook login error:" + error.getMessage());
						
						//上报
						ReportManager.getInstance().reportError(203013, error.getMessage());
					}

					@Override
					public void onSuccess(LoginResult result) {
						EventParams params = new EventParams();
						// The result params hold only the token string and nothing else from
						// LoginResult.
						params.putString("facebookLoginToken", result.getAccessToken().getToken());
						if(callback != null) {
							
							callback.onCallback(0, "successs", params);
						}
						Ut.logCommonI(TAG, "facebook login successful");
					}
				});
				
				LoginManager.getInstance().logInWithReadPermissions(activity, null);
			} else {
				
				EventParams params = new EventParams();
				params.putString("facebookLoginToken", AccessToken.getCurrentAccessToken().getToken());
				if(callback != null) {
					
					callback.onCallback(0, "facebook login successful", params);
				}
				Ut.logCommonI(TAG, "has token, facebook login successful");
			}
		} catch (Exception e) {
			// Exceptions raised while starting the login are logged and reported under the same
			// 203013 code as SDK login errors. The callback is not invoked on this path, so the
			// caller gets no result.
			Ut.logCommonException(TAG, e);
			
			//上报
			ReportManager.getInstance().reportError(203013, e.getMessage());
		}
	}

	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
	}

	@Override
	public void logout() {
		try {
			
			// Logout runs only when a token exists. Any Throwable, including errors, is swallowed.
			if(AccessToken.getCurrentAccessToken() != null) {
				LoginManager.getInstance().logOut();
			}
		} catch (Throwable e) {
		}
	}

}
