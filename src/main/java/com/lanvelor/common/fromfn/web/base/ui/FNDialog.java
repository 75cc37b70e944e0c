/*
 * Factory for a bare Dialog. The dialog is returned unshown and without content.
 */
package com.lanvelor.common.fromfn.web.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class FNDialog {

    /** A dialog without title whose window is transparent and dims what lies behind. */
    public static Dialog getDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the content view is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside don't cancel the dialog; only the dialog's own code can close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
