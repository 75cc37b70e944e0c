/*
 * Channel group whose code is "Vietnam" and whose title is the currency code "VND".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionVietnam extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Vietnam";
    }

    @Override
    public String getTitle() {
        return "VND";
    }
}
