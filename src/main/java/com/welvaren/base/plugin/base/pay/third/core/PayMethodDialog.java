/*
 * Shows a payment-method dialog for one trade, offering an official in-house route, a Google Play
 * route and a cancel button. show() does nothing for a non-Activity context. The trade and the
 * dialog live in static fields, so every button handler reads whichever trade was passed most
 * recently, and only one dialog exists at a time. The dialog is kept while the same Activity calls
 * show() and is rebuilt when the Activity changes. Each handler starts its flow and then dismisses
 * the dialog, and cancel reports a failed purchase to the SDK's pay handler.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.PayEntry;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.view.common.IconTextButtonWithDiscount;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.dialog.DimmedDialogHelper;
import com.welvaren.base.plugin.base.utils.dialog.content.DialogContentView;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.FNSDKUtils;

/**
 * @explain 支付方式选择弹窗
 */
public class PayMethodDialog {

    /**
     * Latest trade passed to show(); listeners read it at click time, so a later show() call
     * changes what an already-built button pays for.
     */
    private static WelvarenTradeInfo tradeInfo;
    /**
     * Shared dialog, reused only while its owner Activity is the context passed to show().
     */
    private static Dialog dialog;

    /**
     * A non-Activity context returns before logging, so nothing is shown and no purchase result is
     * reported.
     */
    public static void show(Context context, WelvarenTradeInfo info) {
        if (!(context instanceof Activity)) {
            return;
        }
        // The analytics event records the SKU, callback info and server id before any UI is built.
        FNSDKUtils.logFNCustomLogEvent(context, "pay", "show_select_pay_dialog", "product id = " + info.sku + ", callback = " + info.callbackInfo + ", serverId = " + info.serverId);
        tradeInfo = info;
        // The dialog is created on the first show() and again when shown from another Activity.
        // Later calls rebuild the content view and reattach it to the same dialog.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            dialog = DimmedDialogHelper.createDialog((Activity) context);
            dialog.setOwnerActivity((Activity) context);
            dialog.setCancelable(true);
        }
        DialogContentView.DialogContentBuilder builder = new DialogContentView.DialogContentBuilder();
        builder.setTitle(BaseLanguageUtils.getValue("儲值方式"));
        builder.setMessage(BaseLanguageUtils.getValue("請選擇儲值方式"));
        //官方支付按钮
        IconTextButtonWithDiscount iconTextButton = new IconTextButtonWithDiscount(context);
        // Full-width button 48dp high with 1dp side margins and a 2dp bottom margin, each
        // converted to pixels by screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 48));
        lp.leftMargin = DensityUtil.dp2px(context, 1);
        lp.rightMargin = DensityUtil.dp2px(context, 1);
        lp.bottomMargin = DensityUtil.dp2px(context, 2);
        iconTextButton.setButtonText(BaseLanguageUtils.getValue("官方儲值"));
        iconTextButton.setButtonTextColor(Color.parseColor(PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT));
        iconTextButton.setPressEffect(true);
        // Discount text comes from the amount list held by the PayDataManager singleton.
        iconTextButton.setDiscountText(PayDataManager.getInstance().getAmountList());
        builder.setCustomTopView(iconTextButton, lp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the static tradeInfo, not the info argument, so it follows the latest
                // show() call.
                PayEntry.startVipPay(context, tradeInfo);
                dialog.dismiss();
            }
        });
        //GP支付按钮
        builder.setSecondaryButton(BaseLanguageUtils.getValue("Google Play"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Google Play route goes through SdkManager's officialPay with the same shared
                // trade.
                SdkManager.getInstance().officialPay(context, tradeInfo);
                dialog.dismiss();
            }
        });
        builder.setSecondaryTextColor(PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_TEXT);
        // Fill and gradient use the same theme colour, giving a flat background with a 1dp stroke
        // and 16dp corner radius.
        builder.setSecondaryBackground(UiUtils.getGradientRadiusDrawableWithStroke(PayUiConfig.COLOR_V2_THEME,
                PayUiConfig.COLOR_V2_THEME,
                PayUiConfig.COLOR_DIALOG_BTN_POSITIVE_STOKE,
                DensityUtil.dp2px(context, 1),
                DensityUtil.dp2px(context, 16)));

        builder.setNegativeButton(BaseLanguageUtils.getValue("取消"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button reports a false purchase result; closing the dialog by back
                // press (cancelable is true) does not run this listener.
                SdkManager.getInstance().getPayHandler().onPurchaseResult(false);
                dialog.dismiss();
            }
        });
        builder.setNegativeBackground(UiUtils.getGradientRadiusDrawableWithStroke(PayUiConfig.COLOR_DIALOG_BTN_NEGATIVE_BG,
                PayUiConfig.COLOR_DIALOG_BTN_NEGATIVE_BG,
                PayUiConfig.COLOR_DIALOG_BTN_NEGATIVE_STOKE,
                DensityUtil.dp2px(context, 1),
                DensityUtil.dp2px(context, 16)));
        builder.setNegativeTextColor(PayUiConfig.COLOR_DIALOG_BTN_NEGATIVE_TEXT);
        builder.setNegativeShadow(false);
        DialogContentView contentView = builder.build(context);
        DimmedDialogHelper.attachToDialog((Activity) context, dialog, contentView.getView(), true);
        dialog.show();
    }
    /**
     * Drops the reference without dismissing, so the next show() builds a new dialog; tradeInfo is
     * left as it was.
     */
    public static void releaseDialog(){
        if (dialog != null) {
            dialog = null;
        }
    }
}
