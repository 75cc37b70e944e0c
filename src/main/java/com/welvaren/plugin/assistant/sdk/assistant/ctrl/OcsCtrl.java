/*
 * Click handler for the chat menu item: it clears the assistant icon flag and opens the chat
 * panel.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.ocs.ChatPanelView;
import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;
import com.welvaren.plugin.assistant.sdk.util.ToastUtil;

/** Menu action SHOW_OCS: opens the customer-service chat. */
public class OcsCtrl {

	public static class OcsListener implements View.OnClickListener {
		private final Context context;
		private final AssistantMessage message;

		public OcsListener(Context context, AssistantMessage message) {
			this.context = context;
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// The icon update happens before the open and is not undone if the open fails.
			Plugin.getInstance().updateAssistantIcon(false);
			// The context must be an Activity, or this cast throws. A null result means the panel
			// could not open, and the user gets a toast.
			if (ChatPanelView.open((Activity) context) == null) {
				ToastUtil.show(context, "暂无数据！");
			}
		}
	}
}
