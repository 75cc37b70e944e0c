/*
 * Static helpers used by the platform layer. They map a region code to a short language sign,
 * parse "@@"-separated key/value strings into a map, and show a toast from any thread.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class Utils {

	final static String SPLIT_SIGN = "@@";
	static Map<String, String> region = new HashMap<String, String>();

	static {
		region.put("6", "en");// 国际版
		region.put("8", "vn");// 越南版
		region.put("5", "th");
		region.put("1", "cn");// 大陆版
	}

	static Map<String, String> parseMulParam(String mulParam) {
		Map<String, String> param = new HashMap<String, String>();
		if (!TextUtils.isEmpty(mulParam) && mulParam.contains(SPLIT_SIGN)) {
			String[] paramAll = mulParam.split(SPLIT_SIGN);
			for (int i = 0; i < paramAll.length; i++) {
				// The pre-increment consumes parts two at a time as key then value, so
				// "a@@1@@b@@2" gives {a=1, b=2}.
				param.put(paramAll[i], paramAll[++i]);
			}
			return param;
		} else {
			// Callers get null, not an empty map, when the input is empty or has no separator.
			return null;
		}
	}

	static String getRegionSign(String regionCode) {
		// An empty code falls back to the "6" entry ("en"); a code not in the map returns null.
		return TextUtils.isEmpty(regionCode) ? region.get("6") : region.get(regionCode);
	}

    public static void toast(final Activity activity, final String msg) {
        if (activity == null) {
            return;
        }
        // A toast must be shown on the main thread, so calls from other threads are posted through
        // runOnUiThread.
        if (isRunInMainThread()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean isRunInMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
