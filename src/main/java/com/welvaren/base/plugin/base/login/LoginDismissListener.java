/*
 * When the login dialog is dismissed, it clears the adapter's views and then sets the host window
 * back to immersive fullscreen with the navigation bar hidden.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 登录窗口关闭监听类
 */
class LoginDismissListener implements DialogInterface.OnDismissListener {

    final BaseLoginAdapterImpl adapter;
    final Context context;

    LoginDismissListener(BaseLoginAdapterImpl adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Views are cleared before the window flags are reset.
        adapter.clearViews();

        //设置虚拟导航栏
        ((Activity)context).getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
