/*
 * Teardown that runs when the dialog closes.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** On close: stops watching the keyboard and frees the page. */
class DismissListener implements DialogInterface.OnDismissListener {
    final PolicyDialog owner;
    final Context context;

    DismissListener(PolicyDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.contentLayout != null && owner.layoutListener != null) {
            // The layout listener is removed so it stops firing for a dialog that is gone.
            owner.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(owner.layoutListener);
        }
        if (owner.webView != null) {
            // The page is stopped and destroyed, then the field is set to null; the other handlers
            // check webView for null and do nothing afterwards.
            owner.webView.stopLoading();
            owner.webView.destroy();
            owner.webView = null;
        }
    }
}
