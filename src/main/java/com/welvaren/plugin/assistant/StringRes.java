/*
 * Translates assistant UI texts at lookup time from the current language. The static block fills
 * the English map once from paired key/value entries. get, getString and localize return the same
 * result.
 */
package com.welvaren.plugin.assistant;

import java.util.HashMap;
import java.util.Map;

/**
 * The assistant's string table. Keys are the Traditional-Chinese texts, shown as they are for
 * Chinese; other languages get the English text (the key when it has none).
 */
public class StringRes {
	private static final Map<String, String> EN = new HashMap<String, String>();

	static {
		// Alternating entries: even index is the key, the next index is its English text.
		String[] t = {
				"Facebook好友", "Facebook friends", "Google+好友", "Google+ friends",
				"Hi~ 歡迎！(*^__^*) ~~~", "Hi~ Welcome! (*^__^*) ~~~", "\u66ab\u7121\u5716\u7247\uff01", "No pictures yet!",
				"來自 ", "From ", "儲值", "Top up", "分享", "Share", "分享到", "Share to", "分享失敗！", "Share failed!",
				"分享遊戲到", "Share the game to", "即將分享...", "Sharing...", "即將分享到微信朋友圈...", "Sharing to WeChat Moments...",
				"即將分享給fackbook好友...", "Sharing with Facebook friends...", "即將分享給google+好友...", "Sharing with Google+ friends...",
				"即將分享給微信好友...", "Sharing with WeChat friends...", "取消", "Cancel", "官網", "Website", "客服", "Support",
				"帳號", "Account", "帳號中心", "Account center", "微信好友", "WeChat friends", "微信朋友圈", "WeChat Moments",
				"您未安裝微信，分享取消！", "WeChat is not installed, share cancelled!", "戳我領取一份生日虛寶(〃∀〃)", "Tap me for a birthday gift (〃∀〃)",
				"暫無分享數據！", "Nothing to share yet!", "暫無數據", "No data yet", "更多", "More", "未定義", "Undefined",
				"注意", "Notice", "活動", "Events", "無法進行微信分享，您可嘗試在更多裏分享！", "WeChat sharing failed, try sharing from More!",
				"確定隱藏小助手嗎！", "Hide the assistant?", "綁定失敗！此用戶已經被綁定過。", "Binding failed! This account is already bound.",
				"綁定成功", "Bound", "網頁儲值", "Web top-up", "線上客服", "Online support", "翻一翻可以顯示/隱藏哦!", "Flip the phone to show/hide!",
				"虛寶", "Gifts", "論壇", "Forum", "贊", "Like", "遊戲官網", "Game website", "遊戲禮包", "Game gifts", "錄屏", "Record",
				"隱藏", "Hide", "隱藏後“搖一搖”可以再出現哦。", "Shake the phone to bring it back.", "確定", "OK"};
		// The i + 1 bound ignores a trailing unpaired key; when a key repeats, the later pair
		// overwrites the earlier one.
		for (int i = 0; i + 1 < t.length; i += 2) {
			EN.put(t[i], t[i + 1]);
		}
	}

	public static String get(String key) {
		String lang = LanguageHelper.getCurrentLanguage();
		// Lowercasing first means "zh-TW", "zh_CN" and "ZH" all count as Chinese. A null language
		// falls through to English lookup.
		if (key == null || (lang != null && lang.toLowerCase().startsWith("zh"))) {
			return key;
		}
		String text = EN.get(key);
		return text == null ? key : text;
	}

	public static String getString(String key) {
		return get(key);
	}

	public static String localize(String key) {
		return get(key);
	}
}
