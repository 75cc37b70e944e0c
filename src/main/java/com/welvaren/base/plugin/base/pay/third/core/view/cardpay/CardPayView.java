package com.welvaren.base.plugin.base.pay.third.core.view.cardpay;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

/**
 * @explain 点卡支付弹框
 */
public interface CardPayView extends DialogContract {
}
