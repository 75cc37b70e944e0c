/*
 * Shows a two-button prompt about the game and reports the outcome to a listener kept in static
 * fields. The first button sets a praised flag, sends code 0, dismisses the dialog and then opens
 * the Google store rating flow through StorePraiseManager. Any other way the dialog closes sends
 * code 2 from the dismiss listener. The back key is consumed unless it arrives within one second
 * of the last consumed back event.
 */
package com.welvaren.base.plugin.base.extension.priase.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.welvaren.base.plugin.base.extension.priase.StorePraiseManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.SsjjHaiWaiListener;

public class PraiseGuideDialog {
    private static Dialog dialog;
    private static PraiseGuideDialog instance;
    private static SsjjHaiWaiListener listener;
    private static Context context;

    private static boolean praised;
    private static long lastKeyTime = 0;

    public static PraiseGuideDialog getInstance() {
        if (instance == null) {
            synchronized (PraiseGuideDialog.class) {
                if (instance == null) {
                    instance = new PraiseGuideDialog();
                }
            }
        }

        return instance;
    }

    /**
     * ctx must be an Activity because it is cast for the dialog builder. The listener, context and
     * flag are overwritten before the early return below, so calling this again while the dialog
     * is up sends later callbacks to the newest listener.
     */
    public void show(Context ctx, SsjjHaiWaiListener haiWaiListener){
        listener = haiWaiListener;
        praised = false;
        context = ctx;

        Drawable picDraw = BaseResourceUtils.getDrawableFromAssets(context, "img_store_praise_guide.png");
        // Fallback when the asset can't be loaded: a gray box with 8dp rounded corners.
        if(picDraw == null){ // 临时图片
            picDraw = UiUtils.getRadiusDrawable(Color.GRAY, DensityUtil.dp2px(context, 8));
        }

        if(dialog != null && dialog.isShowing()){
            return;
        }
        dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_TWO, (Activity)context,
                BaseLanguageUtils.getValue("喜歡我們遊戲嗎？"), picDraw,
                DensityUtil.dp2px(context, 216), DensityUtil.dp2px(context, 130),
                BaseLanguageUtils.getValue("鼓勵一下"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss() so the dismiss listener does not also report code 2 for
                // this tap.
                praised = true;
                if(listener != null){
                    listener.onCallback(0, "praise success", null);
                }

                dialog.dismiss();

                // 显示谷歌评分
                StorePraiseManager.showPraiseFor(context, StorePraiseManager.StoreType.GOOGLE, null, listener);

            }
        },
                BaseLanguageUtils.getValue("取消"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(keyListener);
        // Kept cancelable so a back event passed on by keyListener closes the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Fires on every close, including the cancel button and the back key; the praised
                // check keeps it silent after code 0.
                if(listener != null && !praised){
                    listener.onCallback(2, "user cancel", null);
                }
            }
        });

        Window window = dialog.getWindow();
        window.setWindowAnimations(0);
        dialog.show();
    }

    private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Example: a back event at t=0 is consumed and recorded; one at t=600ms returns
                // false, so the system cancels the dialog; one at t=1500ms is consumed again.
                // lastKeyTime is static, so this window carries over between dialogs.
                if (System.currentTimeMillis() - lastKeyTime < 1000) {
                    return false;
                }
                lastKeyTime = System.currentTimeMillis();
                // 返回除false外的都是代表消耗掉了，系统不在处理；返回false，代表不处理，系统会接着继续处理
                return true;
            }
            return false;
        }
    };
}
