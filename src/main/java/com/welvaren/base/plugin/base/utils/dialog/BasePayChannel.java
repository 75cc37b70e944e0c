/*
 * Returns the dialog from DialogUtil.createDialog, passing the Activity on unchanged.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.welvaren.base.plugin.base.utils.DialogUtil;

/** Base of the dialog helpers: a full-screen dialog without title or window background. */
public class BasePayChannel {

    public static Dialog createDialog(Activity context) {
        return DialogUtil.createDialog(context);
    }
}
