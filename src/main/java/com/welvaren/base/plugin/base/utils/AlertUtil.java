/*
 * Shows simple one-button alert dialogs and logs, rather than throws, when building or showing
 * fails.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.welvaren.utils.Ut;

public class AlertUtil {

    /** A plain alert with one OK button. */
    public static void showAlert(Context context, String title, String message) {
        try {
            // A null listener on the OK button means a tap just dismisses the dialog.
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        } catch (Exception e) {
            // The exception is logged and swallowed, so a failed show never reaches the caller.
            Ut.logBaseException(e);
        }
    }

    /** The message alone, with no title when the title is empty. */
    public static void showMessage(Context context, String title, String message) {
        // An empty title becomes null, so no blank title is set.
        showAlert(context, Ut.isStringEmpty(title) ? null : title, message);
    }
}
