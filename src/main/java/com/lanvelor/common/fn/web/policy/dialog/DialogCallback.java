/*
 * Bridges PolicyDialog to DialogHelper; the cancel flags are applied when the dialog is created,
 * not when this object is constructed.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.app.Dialog;

import com.lanvelor.common.fn.web.base.ui.DialogHelper;

/** Applies the cancel settings; Back first goes back in the page history. */
class DialogCallback implements DialogHelper.Callback {
    final PolicyDialog owner;
    final boolean canceledOnTouchOutside;
    final boolean cancelable;

    DialogCallback(PolicyDialog owner, boolean canceledOnTouchOutside, boolean cancelable) {
        this.owner = owner;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public boolean onBackPressed(Dialog dialog) {
        // Back moves back in the page history while there is any. Only on the first page, or after
        // the page is freed, does it fall through to the dialog, where cancelable decides whether
        // it closes.
        if (owner.webView != null && owner.webView.canGoBack()) {
            owner.webView.goBack();
            return true;
        }
        return false;
    }
}
