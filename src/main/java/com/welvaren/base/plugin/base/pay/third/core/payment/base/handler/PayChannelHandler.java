/*
 * Base for card-style channels, whose subclasses implement pay with a card number and password. It
 * inherits the request parameter builders from BasePayParams and provides showSuccess as the
 * shared completion path.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.base.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.model.PayItem;
import com.welvaren.base.plugin.base.pay.third.core.request.base.BasePayParams;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BaseView2;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * 点卡类支付：输入卡号与密码后直接向服务端扣点，不打开网页
 */
public abstract class PayChannelHandler extends BasePayParams {

    public abstract void pay(Context context, BaseView2 baseView, ThirdPayView payView, String cardNo, String cardPwd,
                             WelvarenTradeInfo info, PayItem payItem);

    /**
     * 支付成功：关闭所有支付界面并弹出结果图标
     */
    public static void showSuccess(Context context, ThirdPayView payView, PayItem payItem) {
        // Order matters here: the item is cached and the purchase result reported before the pay
        // screens are cleared, so the success is recorded even if the dialog below cannot be
        // shown.
        PayDataManager.getInstance().saveCachedPayInfo(context, payItem);
        SdkManager.getInstance().getPayHandler().onPurchaseResult(true);
        payView.clearAll();
        // The image dialog needs an Activity, so with any other Context the screens still close
        // but no icon appears. The icon is 64 by 72 dp.
        if (context instanceof Activity) {
            Drawable drawable = BaseResourceUtils.getDrawable("ic_successed.png");
            CustomDialogUtil.createCustomImageDialog((Activity) context, drawable, DensityUtil.dp2px(context, 64.0F),
                    DensityUtil.dp2px(context, 72.0F)).show();
        }
    }
}
