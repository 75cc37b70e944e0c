/*
 * Holds one static mutable flag, false until some code sets it, with a single value shared by
 * every reader.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

/**
 * @explain 支付界面配置：全屏时面板不使用圆角
 */
public class PayViewConfig {
    public static boolean isFullScreen = false;
}
