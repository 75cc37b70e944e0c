/*
 * Maps a menu entry's numeric code to its label text and its icon name. Both switches cover the
 * same thirteen codes, and any other code gives null. Code 6001 returns values only while
 * Plugin.showFBLive is set. Codes 2002 and 3001 share the same label and icon. The icon for 2009
 * depends on whether the floating assistant should show a tip, and the icon for 3006 depends on
 * the gift payload.
 */
package com.welvaren.plugin.assistant.sdk.assistant.model;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.Strings;
import com.welvaren.plugin.assistant.sdk.assistant.floatui.FloatAssistant;
import com.welvaren.plugin.assistant.sdk.util.SdkLog;

public class MenuHelper {

	public static String getMenuLabel(AssistantMessage menu) {
		String content = null;

		// Labels go through Strings.get, so the text returned is whatever that lookup gives for
		// each key.
		switch (menu.code) {
		case 2009:
			//客服
			content = Strings.get("客服");
			break;
		case 2001:
			//公告
			content = Strings.get("注意");
			break;
		case 2002:
			//个人信息
			content = Strings.get("帳號");
			break;
		case 1002:
			//邀请朋友
			content = Strings.get("分享");
			break;
		case 3002:
			//论坛
			content = Strings.get("論壇");
			break;
		case 3003:
			//充值
			content = Strings.get("儲值");
			break;
		case 3004:
			//官网
			content = Strings.get("官網");
			break;
		case 3005:
			//游戏活动
			content = Strings.get("活動");
			break;
		case 3001:
			//个人信息
			content = Strings.get("帳號");
			break;
		case 3006:
			//礼包
			content = Strings.get("虛寶");
			break;
		case 6001:
			// With the flag off, the label stays null, matching the null icon for the same code.
			if (Plugin.showFBLive) {
				//FB直播
				content = Strings.get("錄屏");
			}
			break;
		case 5001:
			//推荐好友
			content = Strings.get("贊");
			break;
		case 4001:
			//隐藏小助手
			content = Strings.get("隱藏");
			break;
		
		}

		// Null for any code not listed, so callers that display the label must handle null.
		return content;
	}

	/**
	 * Returns null for unknown codes, for 6001 when FB live is off, and for 3006 when payload is not
	 * a GiftData.
	 */
	public static String getMenuIconName(AssistantMessage assistantMessage) {
		String imgName = null;
		switch (assistantMessage.code) {
		case 2009:
			// The customer-service icon switches to its "_tip" variant whenever shouldShowTip
			// reports true for the plugin context.
			if (FloatAssistant.getInstance().shouldShowTip(Plugin.context)) {
				imgName = "assi_menu_ocs_tip";
			} else {
				imgName = "assi_menu_ocs";
			}
			break;
		case 2001:
			imgName = "assi_menu_notice";
			break;
		case 2002:
			imgName = "assi_menu_user";
			break;
		case 3003:
			imgName = "assi_menu_pay";
			break;

		case 3005:
			imgName = "assi_menu_activity";
			break;
		case 3002:
			imgName = "assi_menu_bbs";
			break;
		case 3004:
			imgName = "assi_menu_home";
			break;
		case 5001:
			imgName = "assi_menu_recommend";
			break;
		case 1002:
			imgName = "assi_menu_share";
			break;
		case 6001:
			if (Plugin.showFBLive) {
				imgName = "assi_menu_rec";
			}
			break;
		case 4001:
			imgName = "assi_menu_hide";
			break;
		case 3001:
			imgName = "assi_menu_user";
			break;
		case 3006:
			if (assistantMessage.payload instanceof GiftData) {
				GiftData giftData = (GiftData) assistantMessage.payload;
				imgName = "assi_menu_gift";
				// Gift type 1 selects the birthday icon; every other type keeps the plain gift
				// icon.
				if (giftData.type == 1) {
					imgName = "assi_menu_gift_birthday";
				}
				SdkLog.log("选择的礼包图片为：" + imgName);
			}
			break;
		default:
			break;
		}

		// The name carries no extension; callers add one before loading the resource.
		return imgName;
	}

}
