/*
 * Six gateway kinds with NONE first. ordinal() follows this declaration order.
 */
package com.welvaren.base.plugin.base.pay.third.core.types;

/**
 * @explain 支付网关类型：决定渠道被选中后走哪种支付流程
 */
public enum ChannelType {
    NONE,
    NORMAL,
    POINT_CARD,
    POINT_CARD2,
    PLATFORM_COIN,
    JS_SDK
}
