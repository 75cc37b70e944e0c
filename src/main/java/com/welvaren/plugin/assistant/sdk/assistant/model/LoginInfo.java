/*
 * Builds the login account from a Bundle and tells whether uid and token are both set, both
 * missing, or only one is set.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import android.os.Bundle;

/** The logged-in account as the base plugin hands it over. */
public class LoginInfo {
	public String uid = "";
	public String token = "";
	public String accessToken = "";
	public String expiresIn = "";
	/** The account is a temporary one that should be bound. */
	public boolean forceBind = false;

	public static LoginInfo fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		LoginInfo one = new LoginInfo();
		one.uid = bundle.getString("uid", "");
		one.token = bundle.getString("token", "");
		// access_token falls back to the token already read, so a bundle without that key gives
		// accessToken equal to token.
		one.accessToken = bundle.getString("access_token", one.token);
		one.expiresIn = bundle.getString("expires_in", "");
		one.forceBind = bundle.getBoolean("force_bind", false);
		return one;
	}

	/**
	 * isEmpty and isValid are not opposites: a set uid with an empty token makes both false.
	 */
	public boolean isEmpty() {
		return isNull(uid) && isNull(token);
	}

	public boolean isValid() {
		return !isNull(uid) && !isNull(token);
	}

	public boolean isLoggedIn() {
		return isValid();
	}

	public boolean isForceBind() {
		return forceBind;
	}

	private static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}
}
