/*
 * Builds dialogs whose behaviour comes from a Callback rather than a subclass. The anonymous
 * Dialog forwards onCreate after the base set-up, and it asks the callback before running the
 * default Back handling.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

public class DialogHelper {

    /** What the dialog asks its owner: set-up once created, and what Back does. */
    public interface Callback {
        void onCreate(Dialog dialog);

        /** True when Back was used up (otherwise the dialog handles it). */
        boolean onBackPressed(Dialog dialog);
    }

    /** A transparent dialog without title that hands its set-up and Back to the callback. */
    public static Dialog newDialog(Context context, final Callback callback) {
        Dialog dialog = new Dialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Runs after super.onCreate, when the dialog is first shown rather than inside
                // newDialog.
                callback.onCreate(this);
            }

            @Override
            public void onBackPressed() {
                if (!callback.onBackPressed(this)) {
                    super.onBackPressed();
                }
            }
        };
        // A window feature must be requested before content is set, so it is done here, before
        // callers receive the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the caller's content is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }
}
