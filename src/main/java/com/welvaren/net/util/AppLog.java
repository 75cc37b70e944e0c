/*
 * Same fixed-tag logging as a.a, sent through Ut.log.
 */
package com.welvaren.net.util;

import com.welvaren.utils.Ut;

public class AppLog {

    public static void log(String msg) {
        Ut.log("welvaren", msg);
    }
}
