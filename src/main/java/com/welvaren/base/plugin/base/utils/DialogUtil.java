/*
 * Builds full-screen, title-less Android dialogs with a transparent window and immersive system
 * bars. createDialog and createStyledDialog both lead into createStyledDialogFromPackage, which
 * can look up a style resource by name in a given package. dismissAll dismisses whatever dialogs
 * sit in the static list and then empties it.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welvaren.utils.Ut;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * Static, so it is shared across all callers in the process; dismissAll reads and clears it.
     */
    private static ArrayList<Dialog> dialogs = new ArrayList<>();

    public static Dialog createDialog(Context context) {
        return createStyledDialog(context, null);
    }

    public static Dialog createStyledDialog(Context context, String dialogStyle) {
        return createStyledDialogFromPackage(context, dialogStyle, context.getPackageName());
    }

    public static Dialog createStyledDialogFromPackage(Context context, String dialogStyle, String packageName) {
        // A theme id of 0 makes Dialog use the context's default dialog theme. A style name that
        // resolves to a positive id is also applied to the dialog's context further down.
        int themeWindowIsTranslucent = 0;
        if (!Ut.isStringEmpty(dialogStyle)) {
            themeWindowIsTranslucent = Ut.getResourceIdentifier(context, "style", dialogStyle, packageName);
        }
        Dialog dialog = new Dialog(context, themeWindowIsTranslucent);

        Window win = dialog.getWindow();
        // The no-title request must come before any content view is set, so callers add content
        // only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (themeWindowIsTranslucent > 0) {
            dialog.getContext().setTheme(themeWindowIsTranslucent);
        }
        // The window fills the screen, centered, with no margins or weights and full opacity;
        // onWindowAttributesChanged then pushes the edited attributes to the dialog.
        WindowManager.LayoutParams opts = win.getAttributes();
        opts.width = ViewGroup.LayoutParams.MATCH_PARENT;
        opts.height = ViewGroup.LayoutParams.MATCH_PARENT;
        opts.gravity = Gravity.CENTER;
        opts.horizontalMargin = 0;
        opts.verticalMargin = 0;
        opts.horizontalWeight = 0;
        opts.verticalWeight = 0;
        opts.alpha = 1;
        win.setAttributes(opts);
        // With no background drawable and a transparent, unpadded decor view, only the caller's
        // content is drawn, edge to edge.
        win.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(opts);
        dialog.setCanceledOnTouchOutside(true);

        View decorView = win.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);
        //隐藏状态栏和导航栏，沉浸式粘性模式
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        return dialog;
    }

    public static void dismissAll() {
        for ( Dialog dialog : dialogs ) {
            // Null or already hidden dialogs are skipped. A failing dismiss is printed, so the
            // remaining dialogs are still dismissed.
            if ( dialog != null && dialog.isShowing() ) {
                try {
                    dialog.dismiss();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }

        dialogs.clear();
    }
}
