/*
 * Logging shortcut that sends every message to Ut.log under one fixed tag.
 */
package com.welvaren.net.a;

import com.welvaren.utils.Ut;

/**
 * 日志
 */
public class a {

    public static void a(String msg) {
        Ut.log("welvaren", msg);
    }
}
