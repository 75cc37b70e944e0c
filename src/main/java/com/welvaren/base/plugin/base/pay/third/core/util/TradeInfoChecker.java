/*
 * All six methods return the same test. The result is true only when info is non-null and its
 * currencyCode equals "PLAT_MONEY" exactly, case included.
 */
package com.welvaren.base.plugin.base.pay.third.core.util;

import com.welvaren.net.WelvarenTradeInfo;

/**
 * @explain 订单类型判断：平台币充值订单（currencyCode 为 PLAT_MONEY，由平台币充值界面创建）
 */
public class TradeInfoChecker {

    public static boolean check(WelvarenTradeInfo info) {
        // The constant-first equals returns false for a null currencyCode instead of throwing. A
        // null info short-circuits to false.
        return info != null && "PLAT_MONEY".equals(info.currencyCode);
    }

    public static boolean isPlatCoinPay(WelvarenTradeInfo info) {
        return check(info);
    }

    public static boolean isCoinPay(WelvarenTradeInfo info) {
        return check(info);
    }

    public static boolean isFreePay(WelvarenTradeInfo info) {
        return check(info);
    }

    public static boolean isRestricted(WelvarenTradeInfo info) {
        return check(info);
    }

    public static boolean shouldSkip(WelvarenTradeInfo info) {
        return check(info);
    }
}
