/*
 * Pay region for the United Kingdom. Its getTitle value is what AliPayHandler sends as
 * currency_code when this area is selected.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

/**
 * Code is the region name; the title is the currency code, GBP.
 */
public class PayRegionUk extends PayChannelGroup {

    @Override
    public String getCode() {
        return "United Kingdom";
    }

    @Override
    public String getTitle() {
        return "GBP";
    }
}
