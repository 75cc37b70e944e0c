/*
 * Sends exceptions to Ut's common exception log under the tag ExceptionLogger.
 */
package com.welvaren.net;

import com.welvaren.utils.Ut;

public class ExceptionLogger {

    public static void log(Exception e) {
        Ut.logCommonException("ExceptionLogger", e);
    }
}
