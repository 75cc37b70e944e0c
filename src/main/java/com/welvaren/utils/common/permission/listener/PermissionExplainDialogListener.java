/*
 * Receives the activity, the permission list and the positive and negative click listeners, which
 * the caller wires to the buttons of its own dialog.
 */
package com.welvaren.utils.common.permission.listener;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 * Shows the caller's own "open settings" explanation after a denial.
 */
public interface PermissionExplainDialogListener {
    void showExplainDialog(Activity activity, DialogInterface.OnClickListener positive,
                           DialogInterface.OnClickListener negative, List<String> permissions);
}
