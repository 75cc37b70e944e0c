/*
 * Pay region for Germany. Its getTitle value becomes AliPayHandler's currency_code parameter when
 * this area is selected.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

/**
 * Code is the region name; the title is the currency code, EUR.
 */
public class PayRegionGermany extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Germany";
    }

    @Override
    public String getTitle() {
        return "EUR";
    }
}
