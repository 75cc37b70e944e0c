/*
 * Channel group whose code is "Indonesia" and whose title is the currency code "IDR".
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.country;

import com.welvaren.base.plugin.base.pay.third.core.model.PayChannelGroup;

public class PayRegionIndonesia extends PayChannelGroup {

    @Override
    public String getCode() {
        return "Indonesia";
    }

    @Override
    public String getTitle() {
        return "IDR";
    }
}
