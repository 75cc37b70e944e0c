/*
 * Chooses the click listener for a menu item by comparing its action string, ignoring case, with a
 * fixed list. Each known action gets a listener from the matching controller class, and any other
 * action gets null. Most listeners receive both the context and the message, and the listener
 * reads its data from the message.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;

public class ActionListenerFactory {
	
	public static View.OnClickListener create(Context context , AssistantMessage message) {
		View.OnClickListener listener = null;
		// A null action matches no branch and yields a null listener, because
		// equalsIgnoreCase(null) returns false.
		if ("SHARE_LINK".equalsIgnoreCase(message.action)) {
			//分享
			listener = new ShareCtrl.ShareClickListener(context, message);
		} else if ("SHOW_WEB".equalsIgnoreCase(message.action)) {
			//论坛 支付等
			listener = new WebCtrl.ActionClickListener(context , message);
		} else if ("SHOW_NOTICE".equalsIgnoreCase(message.action)) {
			//公告
			listener = new WebCtrl.ActionClickListener(context , message);
		} else if ("SHOW_IMG".equalsIgnoreCase(message.action)) {
			//选择活动
			listener = new ImagePagerDialog.ShowDialogClickListener(context,message);
		} else if ("SHOW_PAY".equalsIgnoreCase(message.action)) {
			//充值
			listener = new PayCtrl.PayListener(context,message);
		} else if ("SHOW_OCS".equalsIgnoreCase(message.action)) {
			//在线客服
			listener = new OcsCtrl.OcsListener(context,message);
		} else if ("SHOW_CLOSE".equalsIgnoreCase(message.action)) {
			//隐藏小助手
			listener = new HideCtrl.HideClickListener(context,message);
		} else if ("SHOW_SOCIETY".equalsIgnoreCase(message.action)) {
			listener = new ForumCtrl.ForumClickListener(context,message);
		} else if ("SHOW_REC".equalsIgnoreCase(message.action)) {
			// Unlike the other branches, this listener receives only the context, so nothing from
			// the message reaches it.
			listener = new RecCtrl.RecListener(context);
		}

		// Null for any action not listed; callers must check before setting it on a view. Note
		// that SHOW_WEB and SHOW_NOTICE produce the same listener type.
		return listener;
	}
}
