/*
 * Enumerates the third-party payment channels a PayItem can name; the constant order fixes each
 * ordinal() value.
 */
package com.welvaren.base.plugin.base.pay.third.core.types;

/**
 * @explain 第三方支付渠道枚举
 */
public enum PayChannel {
    GMOL,
    EASY2PAY,
    PAYPAL,
    MYCARD_INGAME,
    MYCARD_BILLING,
    MYCARD_KOUDIAN,
    CODAPAY,
    PAGSMILE,
    UPAY,
    TRAVELLET,
    PLATMONEY,
    XSOLLA,
    AIRWALLEX,
    PAYERMAX,
    NAVERPAY,
    WELCOMEPAY,
    ALIPAY,
    ADYENPAY,
    SSJJCARD,
    EBANX,
    FUNTAP
}
