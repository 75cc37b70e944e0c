/*
 * Channel group whose code is "Russia" and whose title is the currency code "RUB".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionRussia extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Russia";
    }

    @Override
    public String getTitle() {
        return "RUB";
    }
}
