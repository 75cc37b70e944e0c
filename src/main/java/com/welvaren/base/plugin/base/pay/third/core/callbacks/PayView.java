/*
 * Contract for a payment screen that shows or hides loading, displays error text and receives
 * coupon selections.
 */
package com.welvaren.base.plugin.base.pay.third.core.callbacks;

import com.welvaren.base.plugin.base.pay.third.core.payment.coupon.CouponData;

public interface PayView {
    /** 显示loading */
    void showLoading();

    /**
     * 优惠券点击
     * @param couponData
     */
    void onItemSelected(CouponData couponData);

    void showError(String errorMsg);

    /** 隐藏loading */
    void hideLoading();
}
