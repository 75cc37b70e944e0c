/*
 * Turns a chosen coin amount into a platform-currency purchase and hands it to the VIP pay flow;
 * close dismisses the hosting popup.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.PayEntry;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayView;
import com.welvaren.base.plugin.base.pay.third.core.view.base.BasePresenter2;
import com.welvaren.net.WelvarenTradeInfo;

class CoinRechargePresenter extends BasePresenter2<RechargeCallback> {
    public CoinRechargePresenter(RechargeCallback callback, ThirdPayView page) {
        super(callback, page);
    }

    /**
     * Copies only serverId and sku from the caller's trade info. Money is coins divided by 100, so
     * "500" becomes "5.0". A non-numeric coinStr makes parseDouble throw.
     */
    public void purchaseCoins(Context context, WelvarenTradeInfo tradeInfo, String coinStr) {
        WelvarenTradeInfo vipTradeInfo = new WelvarenTradeInfo();
        vipTradeInfo.serverId = tradeInfo.serverId;
        vipTradeInfo.productName = coinStr + " coin";
        vipTradeInfo.sku = tradeInfo.sku;
        vipTradeInfo.money = String.valueOf(Double.parseDouble(coinStr) / 100);
        vipTradeInfo.currencyCode = "PLAT_MONEY";
        PayEntry.startVipPay(context, vipTradeInfo);
    }

    public void close() {
        page.dismissPopup();
    }
}
