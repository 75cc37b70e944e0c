/*
 * Channel group whose code is "Hong Kong/Macau" and whose title is the currency code "HKD".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionHongKong extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Hong Kong/Macau";
    }

    @Override
    public String getTitle() {
        return "HKD";
    }
}
