/*
 * One shared listener serves every toolbar button, telling them apart by identity against the
 * owner's fields.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.view.View;

/** The toolbar: back and forward in the page history, reload, and close. */
class ButtonClickListener implements View.OnClickListener {
    final PolicyDialog owner;

    ButtonClickListener(PolicyDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // After dismiss, the owner's webView is null, so clicks made then do nothing.
        if (owner.webView == null) {
            return;
        }
        if (v == owner.backButton) {
            if (owner.webView.canGoBack()) owner.webView.goBack();
        } else if (v == owner.forwardButton) {
            if (owner.webView.canGoForward()) owner.webView.goForward();
        } else if (v == owner.refreshButton) {
            owner.webView.reload();
        } else if (v == owner.closeButton) {
            owner.dialog.dismiss();
        }
    }
}
