/*
 * Channel group whose code is "Singapore" and whose title is the currency code "SGD".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionSingapore extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Singapore";
    }

    @Override
    public String getTitle() {
        return "SGD";
    }
}
