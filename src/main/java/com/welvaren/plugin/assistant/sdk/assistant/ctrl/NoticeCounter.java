/*
 * Stores the display count in the shared "assistant_ui" preferences; before the first set, the
 * count reads as 0.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUiHelper;

/** How many times the account-binding reminder (menu item 3001) has been shown. */
public class NoticeCounter {
	private static final String KEY = "key_bind_notice_show_count";

	public static int getNoticeShowCount(Context context) {
		return AssistantUiHelper.getIntPref(context, KEY, 0);
	}

	public static void setNoticeShowCount(Context context, int count) {
		AssistantUiHelper.putIntPref(context, KEY, count);
	}
}
