package com.welvaren.base.plugin.base.pay.third.core.view.confirm;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

/**
 * @explain 点卡类网页渠道确认弹框
 */
public interface ConfirmView extends DialogContract {
}
