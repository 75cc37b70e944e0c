/*
 * Click handler for the pay menu item; it hands the clicked item to WebCtrl.openActionUrl, which
 * picks the page.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.sdk.assistant.model.AssistantMessage;

/** Menu action SHOW_PAY: opens the item's top-up page as its code says (3003: web top-up). */
public class PayCtrl {

	public static class PayListener implements View.OnClickListener {
		private final Context context;
		private final AssistantMessage message;

		public PayListener(Context context, AssistantMessage message) {
			this.context = context;
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			WebCtrl.openActionUrl(context, message);
		}
	}
}
