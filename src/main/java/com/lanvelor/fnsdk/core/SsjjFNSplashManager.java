/*
 * Shows a splash image from assets in a full-screen dialog that closes itself; when the asset is
 * absent, nothing is shown.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;

/** Shows the asset fnsdk_splash.png full screen for 1.5 s when the build has one. */
public class SsjjFNSplashManager {
    static final String SPLASH_ASSET = "fnsdk_splash.png";

    public static void showSplash(Activity activity) {
        ImageView image = new ImageView(activity);
        try {
            // A missing or unreadable asset throws here, so the method returns before any dialog
            // is created.
            InputStream in = activity.getAssets().open(SPLASH_ASSET);
            image.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            LogUtil.i("no splash");
            return;
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        // The dialog is not cancelable, so Back cannot close it before the timer does.
        dialog.setCancelable(false);
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread; the isShowing check skips a dialog that is already
        // closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }
}
