/*
 * Parses one coupon price answer into a value object. Every field is read as a string with an
 * empty fallback, and only the support flag is turned into a boolean. The fields are set only
 * inside fromJson and are exposed through getters alone, so a parsed instance does not change
 * afterwards.
 */
package com.welvaren.base.plugin.base.pay.third.core.payment.coupon;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 * 商品使用优惠券后的价格（pay/coupons/prepaid_info 的返回）
 */
public class CouponPrice {
    private boolean couponSupported;
    private String couponCode, couponAmount, originalAmount, payAmount, growthValue;

    public static CouponPrice fromJson(JSONObject json) {
        CouponPrice price = new CouponPrice();
        String supported = Ut.getJsonString(json, "is_supported", "");
        // The flag is true only for "yes" or "true" in any case. For example, "TRUE" gives true,
        // while a missing key, which reads as the empty fallback, gives false, and so do "1" and
        // "no".
        price.couponSupported = "yes".equalsIgnoreCase(supported) || "true".equalsIgnoreCase(supported);
        // what the checkout converts after an area switch: the original and the discounted amount
        // in the trade's currency (the others are in the area's currency)
        price.couponCode = Ut.getJsonString(json, "from_original_amount", "");
        price.couponAmount = Ut.getJsonString(json, "from_pay_amount", "");
        price.originalAmount = Ut.getJsonString(json, "original_amount", "");
        price.payAmount = Ut.getJsonString(json, "pay_amount", "");
        price.growthValue = Ut.getJsonString(json, "growth_value", "");
        return price;
    }

    public boolean isCouponSupported() {
        return couponSupported;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getGrowthValue() {
        return growthValue;
    }
}
