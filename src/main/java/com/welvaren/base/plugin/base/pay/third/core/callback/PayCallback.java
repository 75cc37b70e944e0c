/*
 * Single-method callback that hands the pay screen's result back as a params object.
 */
package com.welvaren.base.plugin.base.pay.third.core.callback;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * @explain 支付界面结果回调
 */
public interface PayCallback {
    void onResult(SsjjHaiWaiParams params);
}
