/*
 * Three outcomes of a coupon price request: the coupon applies, the product does not support it,
 * or the request failed with a message.
 */
package com.welvaren.base.plugin.base.pay.third.core.callbacks;

import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponPrice;

/**
 * @explain 优惠券询价回调
 */
public interface CouponPriceCallback {
    void onCouponApplicable(CouponPrice price);

    void onCouponUnsupported(CouponPrice price);

    void onCouponFailed(String message);
}
