package com.welvaren.base.plugin.base.pay.third.core.view.recharge;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

/**
 * @explain 平台币充值界面
 */
public interface RechargeCallback extends DialogContract {
}
