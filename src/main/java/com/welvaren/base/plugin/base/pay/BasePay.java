/*
 * Abstract contract for a pay module. It covers setup through init and getThirdPayServerConfig,
 * flags for which pay options are shown, pay and realPay entry points that report through a
 * purchase listener, an order check and an enter-game flag. It also covers official pay with its
 * pay-way dialog, plus onStart and release hooks. Subclasses decide what each step does and how
 * the calls relate.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * 描述：充值模块接口，由 SdkManager 调用
 */
public abstract class BasePay {

    public abstract void init(Context context);

    public abstract void getThirdPayServerConfig(Context context);

    public abstract boolean isShowOfficialPay();

    public abstract boolean isShowThirdPay();

    public abstract void pay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener);

    public abstract void realPay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener);

    public abstract void setEnterGame(boolean isEnterGame);

    public abstract void checkOrder(Context context);

    public abstract void officialPay(Context context, WelvarenTradeInfo info);

    protected abstract void showSelectPayWayDialog(Context context, WelvarenTradeInfo info);

    public abstract void onStart();

    public abstract void release();
}
