/*
 * Click handler for the recording menu item: it notifies the host app with module "base", event
 * "showFBLive" and no data.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.view.View;

import com.welvaren.plugin.assistant.Plugin;

/** Menu action SHOW_REC (Facebook live / screen recording): the host app does the recording. */
public class RecCtrl {

	public static class RecListener implements View.OnClickListener {
		private final Context context;

		public RecListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Plugin.getInstance().notifyChanged("base", "showFBLive", null);
		}
	}
}
