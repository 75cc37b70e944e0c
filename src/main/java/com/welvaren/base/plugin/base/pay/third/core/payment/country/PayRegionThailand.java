/*
 * Channel group whose code is "Thailand" and whose title is the currency code "THB".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionThailand extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Thailand";
    }

    @Override
    public String getTitle() {
        return "THB";
    }
}
