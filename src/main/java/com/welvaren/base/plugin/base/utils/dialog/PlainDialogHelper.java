/*
 * Creates a dialog with the inherited createDialog and sets the given view directly as its
 * content, with no wrapping container.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class PlainDialogHelper extends BasePayChannel {

  public static Dialog createContentDialog(Activity context, View dialogContent) {
    Dialog dialog = createDialog(context);
    dialog.setContentView(dialogContent);
    return dialog;
  }
}
