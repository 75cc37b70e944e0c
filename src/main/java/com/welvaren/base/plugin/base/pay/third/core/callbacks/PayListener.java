/*
 * Callback that passes a selected coupon to its listener.
 */
package com.welvaren.base.plugin.base.pay.third.core.callbacks;

import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponData;

/**
 * @explain 优惠券选择回调
 */
public interface PayListener {
    void onItemSelected(CouponData coupon);

}
