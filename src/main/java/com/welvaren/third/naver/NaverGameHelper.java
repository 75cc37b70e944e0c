/*
 * Starts the Naver game link SDK with three credentials read from string resources, then opens its
 * home screen on request. A static flag, shared by both methods, makes a successful init happen
 * once per process. The flag also keeps launchHome from doing anything until init has succeeded.
 */
package com.welvaren.third.naver;

import android.app.Activity;

import com.navercorp.nng.android.sdk.NNGLink;
import com.welvaren.utils.Ut;

class NaverGameHelper {
	private static boolean initialized;

	public static void initSdk(Activity activity) {
		if (initialized) {
			return;
		}

		// The empty defaults let a failed resource lookup fall through to the emptiness check
		// below instead of aborting.
		String clientId = "";
		String clientSecret = "";
		String loungeId = "";

        try {
            clientId = Ut.getResString(activity, "hw_kr_naver_game_client_id");
            clientSecret = Ut.getResString(activity, "hw_kr_naver_game_client_secret");
            loungeId = Ut.getResString(activity, "hw_kr_naver_game_lounge_id");
		} catch (Exception e) {
			Ut.logCommonException(e);
		}

		// If any one of the three values is empty, init returns without setting the flag, so a
		// later call tries again.
		if (Ut.isStringEmpty(clientId) || Ut.isStringEmpty(clientSecret) || Ut.isStringEmpty(loungeId)) {
			Ut.logCommonI("NaverGameWrapper", "NAVER SDK 参数没有配置");
			return;
		}

		try {
			Class.forName("com.navercorp.nng.android.sdk.NNGLink");
			NNGLink.initModule(activity, loungeId, clientId, clientSecret);
			initialized = true;
        } catch (ClassNotFoundException e) {
			Ut.logCommonException(e);
		}
	}

	public static void launchHome(Activity activity) {
		// Calls made before a successful init are ignored without any callback.
		if (initialized) {
			try {
				NNGLink.startHome(activity);
			} catch (Throwable e) {
				Ut.logCommonException(e);
			}
		}
	}
}
