/*
 * Fallback pay region. Its getTitle value is what AliPayHandler sends as currency_code when this
 * is the selected area.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

/**
 * Code is the region name; the title is the currency code, USD.
 */
public class PayRegionDefault extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Global";
    }

    @Override
    public String getTitle() {
        return "USD";
    }
}
