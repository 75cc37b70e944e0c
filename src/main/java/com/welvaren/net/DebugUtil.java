/*
 * Both levels go to the same Ut.log, so debug and dev output are not told apart.
 */
package com.welvaren.net;

import com.welvaren.utils.Ut;

public class DebugUtil {

    public static void debug(String tag, String msg) {
        Ut.log(tag, msg);
    }

    public static void dev(String tag, String msg) {
        Ut.log(tag, msg);
    }
}
