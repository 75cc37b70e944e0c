/*
 * Lists what a panel's controller calls to redraw it, toggle confirm, and set coupon, growth-value
 * and price text. It builds on the DialogContract marker.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.checkout.panel;

import com.welvaren.base.plugin.base.pay.third.core.view.base.DialogContract;

/**
 * @explain 支付面板
 */
public interface PaymentPanelContract extends DialogContract {
    void refresh();

    void setConfirmEnabled(boolean enabled);

    void updateCouponLabels(String name, String amount);

    void updateGrowthValue(String value);

    /**
     * The current price comes first, then the original price.
     */
    void updatePriceLabels(String price, String originalPrice);
}
