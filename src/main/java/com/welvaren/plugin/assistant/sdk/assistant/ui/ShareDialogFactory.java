/*
 * Makes a plain Dialog for the given context with no title bar, a transparent window background
 * and cancel on outside touch, and returns it without content.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** The assistant's dialogs (share, gallery, web, notice): no title, transparent window. */
public class ShareDialogFactory {
	public static Dialog create(Context context) {
		Dialog dialog = new Dialog(context);
		// The window feature is requested before any content exists, as Dialog requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
