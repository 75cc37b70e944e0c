/*
 * Static toast entry points that pass the context and message to ToastHelper: a plain toast, a
 * centred rounded one, and one with an icon drawable.
 */
package com.welvaren.utils.common.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ToastUtils {

    public static void toastMsg(Context context, String msg) {
        ToastHelper.show3(context, msg);
    }

    public static void toastCenterRoundRectMsg(Context context, String msg) {
        ToastHelper.showCentered(context, msg);
    }

    public static void toastPicRoundRectMsg(Context context, String msg, Drawable drawable) {
        ToastHelper.showWithIcon(context, msg, drawable);
    }
}
