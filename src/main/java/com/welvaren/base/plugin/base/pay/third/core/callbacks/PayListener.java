package com.welvaren.base.plugin.base.pay.third.core.callbacks;

import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;

/**
 * @explain 优惠券选择回调
 */
public interface PayListener {
    void onItemSelected(CouponData coupon);

}
