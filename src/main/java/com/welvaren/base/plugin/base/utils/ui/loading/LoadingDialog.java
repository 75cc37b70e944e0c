/*
 * Keeps one spinner dialog in a static field shared by all callers. show does nothing while one is
 * showing, and dismiss closes whatever is stored and clears it. Both run through Ut.runOnUiThread,
 * so calls from other threads are posted to the UI thread in order.
 */
package com.welvaren.base.plugin.base.utils.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.welvaren.utils.Ut;

/** One spinner dialog at a time, over the Activity that asked for it. */
public class LoadingDialog {
    /**
     * Holds the Activity-bound dialog until dismiss clears it.
     */
    private static Dialog sDialog;

    public static void show(final Context context) {
        Ut.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (sDialog != null && sDialog.isShowing()) {
                    return;
                }
                // Showing a dialog on a finishing Activity would fail to attach its window, so
                // nothing is shown.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(context));
                // Back cannot cancel it; only dismiss removes it.
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                // Stored only after show returns, so a show that throws leaves no reference
                // behind.
                sDialog = dialog;
            }
        });
    }

    public static void dismiss(Context context) {
        Ut.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (sDialog != null) {
                    try {
                        sDialog.dismiss();
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                    }
                    // Cleared even when dismiss threw, so the next show makes a new dialog.
                    sDialog = null;
                }
            }
        });
    }
}
