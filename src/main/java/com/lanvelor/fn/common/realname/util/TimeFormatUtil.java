/*
 * Formats a count of seconds as a clock string; hours do not wrap, so 90000 gives "25:00:00".
 */
package com.lanvelor.fn.common.realname.util;

import java.util.Locale;

public class TimeFormatUtil {

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
