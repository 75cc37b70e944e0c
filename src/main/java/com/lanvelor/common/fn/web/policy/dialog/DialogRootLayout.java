/*
 * Full-size frame behind the dialog content.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.content.Context;
import android.widget.FrameLayout;

/** The dialog's root: a dimmed frame that centres the content. */
class DialogRootLayout extends FrameLayout {
    final PolicyDialog owner;

    DialogRootLayout(PolicyDialog owner, Context context) {
        super(context);
        this.owner = owner;
        // 0x66000000 is black with alpha 0x66, about 40% opaque, which dims whatever is behind the
        // dialog.
        setBackgroundColor(0x66000000);
    }
}
