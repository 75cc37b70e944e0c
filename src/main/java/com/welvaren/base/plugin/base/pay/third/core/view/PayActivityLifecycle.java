package com.welvaren.base.plugin.base.pay.third.core.view;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

/**
 * @explain 承载支付流程的界面
 */
public interface PayActivityLifecycle extends DialogContract {
}
