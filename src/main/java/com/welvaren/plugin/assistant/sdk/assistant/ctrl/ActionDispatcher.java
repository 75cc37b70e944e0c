/*
 * Turns an action string into a plugin operation. A blank action returns false. "shareGame"
 * returns the Boolean result of building and showing share data. "hide", "exitApp",
 * "setShowDirect" and "aihelp" each make one call on Plugin or AssistantManager and return null,
 * and any unknown action also returns null. Actions are trimmed and matched without regard to
 * case.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantConfig;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.assistant.model.ShareData;

import java.net.MalformedURLException;
import java.net.URL;

public class ActionDispatcher {

	public static Object dispatch(Context context, String action, Object extra) {
		// Both null and whitespace-only actions are rejected before trim() is called, so trim()
		// never runs on null.
		if (action == null || action.trim().length() == 0) {
			return false;
		}

		action = action.trim();
		if (action.equalsIgnoreCase("shareGame")) {//分享游戏
			return shareGame(context, action, extra);
		} else if (action.equalsIgnoreCase("hide")) {//隐藏
			Plugin.getInstance().hide();
		} else if (action.equalsIgnoreCase("exitApp")) {//退出游戏
			Plugin.getInstance().exitApp();
		} else if (action.equalsIgnoreCase("setShowDirect")) {
			AssistantManager.getInstance().setStarted(true);
		}else if (action.equalsIgnoreCase("aihelp")) {
			AssistantManager.getInstance().setStatus(1);
		}
		return null;
	}

	private static Object shareGame(Context context, String action, Object shareDataObj) {
		ShareData shareData = null;
		// A Bundle extra builds the share data from its own keys, and each missing key falls back
		// to a fixed default. Any other extra, including null, falls through to the share entry in
		// the loaded config.
		if (shareDataObj != null && shareDataObj instanceof Bundle) {
			Bundle bundle = (Bundle) shareDataObj;
			shareData = new ShareData();
			shareData.title = bundle.getString("title", "Orchid手机游戏");
			shareData.description = bundle.getString("description", "享受生活，享受游戏！");
			shareData.url = bundle.getString("url", "http://a.orchidgames.example");
			// The link always repeats the URL; nothing in the Bundle path reads a separate link
			// key.
			shareData.link = shareData.url;
			shareData.ownDomain = false;
			try {
				URL shareUrl = new URL(shareData.url + "");
				String host = shareUrl.getHost() + "";
				if (host.endsWith("orchidgames.example")) {
					shareData.ownDomain = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			// When no config is loaded, the share is cancelled and false is returned.
			AssistantConfig config = AssistantManager.getInstance().getConfig();
			if (config == null) {
				Log.i("sdk", "小助手未打开，分享取消");
				return false;
			}

			// Only the first SHARE_LINK item is used. Its payload is cast to ShareData without a
			// type check.
			for (AssistantMessage oneItem : config.configs) {
				if ("SHARE_LINK".equalsIgnoreCase(oneItem.action)) {
					// 取出分享对象
					shareData = (ShareData) oneItem.payload;
					break;
				}
			}
		}

		// Returns false when the config has no SHARE_LINK entry or that entry's payload is null;
		// ShareCtrl is only reached with data.
		if (shareData == null) {
			return false;
		}
		ShareCtrl.show(context, shareData);
		return true;
	}

}
