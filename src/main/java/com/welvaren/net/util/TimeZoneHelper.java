/*
 * Formats the default time zone's offset at this moment, so any daylight saving now in effect is
 * included.
 */
package com.welvaren.net.util;

import java.util.TimeZone;

public class TimeZoneHelper {

    /**
     * The default time zone's current offset, e.g. "GMT+08:00".
     */
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Integer division truncates to whole minutes; for example, -12600000 ms gives -210, then
        // sign '-', 210/60 = 3 and 210%60 = 30, so "GMT-03:30".
        int minutes = tz.getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format("GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
