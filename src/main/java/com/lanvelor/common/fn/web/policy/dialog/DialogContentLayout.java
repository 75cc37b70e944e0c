/*
 * Layout that captures owner.lastUsableHeight once, on its first layout pass.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

/** The toolbar and the page; it records the usable height at its first layout. */
class DialogContentLayout extends RelativeLayout {
    final PolicyDialog owner;

    DialogContentLayout(PolicyDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Zero means not yet recorded, so later layouts, such as after the keyboard appears, keep
        // the first value; a measured zero is read again on the next pass.
        if (owner.lastUsableHeight == 0) {
            owner.lastUsableHeight = owner.getUsableHeight();
        }
    }
}
