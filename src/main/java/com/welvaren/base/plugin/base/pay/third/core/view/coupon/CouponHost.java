/*
 * Marker contract for coupon dialog hosts; adds nothing to DialogContract.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

interface CouponHost extends DialogContract {
}
