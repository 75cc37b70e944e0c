/*
 * Channel group whose code is "Arab Gulf" and whose title is the currency code "USD".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionArabGulf extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Arab Gulf";
    }

    @Override
    public String getTitle() {
        return "USD";
    }
}
