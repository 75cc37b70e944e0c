/*
 * Channel group whose code is "Myanmar" and whose title is the currency code "MMK".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionMyanmar extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Myanmar";
    }

    @Override
    public String getTitle() {
        return "MMK";
    }
}
