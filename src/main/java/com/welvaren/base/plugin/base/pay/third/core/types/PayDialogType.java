/*
 * Layouts for the payment dialog: centered with or without mask, or full screen.
 */
package com.welvaren.base.plugin.base.pay.third.core.types;

/**
 * @explain 支付弹框类型
 */
public enum PayDialogType {
    TYPE_CENTER,
    TYPE_CENTER_WITHOUT_MASK,
    TYPE_FULL_SCREEN,
}
