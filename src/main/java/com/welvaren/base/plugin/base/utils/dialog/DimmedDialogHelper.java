/*
 * Puts a content view into a dialog by wrapping it in a full-screen FrameLayout on a translucent
 * black or transparent background. createWrappedDialog and attachToDialog each build a new
 * container and pass it to populateDialog. populateDialog installs the container and then centres
 * the content inside it. createDimmedDialog and setDialogView just forward, and creating the
 * dialog itself uses the inherited createDialog.
 */
package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * @Description：可以设置遮罩背景的Dialog
 */
public class DimmedDialogHelper extends BasePayChannel {

    public static Dialog createWrappedDialog(Activity context, View dialogContent, boolean dimmed) {
        Dialog dialog = createDialog(context);
        FrameLayout layout = createContainer(context);
        populateDialog(dialog, layout, dialogContent, dimmed);
        return dialog;
    }

    public static void attachToDialog(Activity context, Dialog dialog, View dialogContent,
                                      boolean dimmed) {
        FrameLayout layout = createContainer(context);
        populateDialog(dialog, layout, dialogContent, dimmed);
    }

    public static Dialog createDimmedDialog(Activity context) {
        return createDialog(context);
    }

    public static void setDialogView(Activity context, Dialog dialog, View dialogContent, boolean dimmed) {
        attachToDialog(context, dialog, dialogContent, dimmed);
    }

    private static FrameLayout createContainer(Activity context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private static void populateDialog(Dialog dialog,
                                       FrameLayout container,
                                       View dialogContent,
                                       boolean dimmed) {
        // The container becomes the dialog's content before any child is added. removeAllViews
        // ensures the container holds only this content view.
        dialog.setContentView(container);
        container.removeAllViews();
        if (dimmed) {
            // ColorDrawable takes an ARGB value; this one is black with a partial alpha, so what
            // lies behind the dialog shows through darkened.
            container.setBackground(new ColorDrawable(0xB0000000));
        } else {
            container.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // The content must already carry layout params, because only their width and height are
        // copied into centred FrameLayout params. A DialogContentView card, for example, keeps its
        // fixed width and wrapped height.
        ViewGroup.LayoutParams dst = dialogContent.getLayoutParams();
        FrameLayout.LayoutParams src = new FrameLayout.LayoutParams(dst.width, dst.height);
        src.gravity = Gravity.CENTER;
        container.addView(dialogContent, src);
    }
}
