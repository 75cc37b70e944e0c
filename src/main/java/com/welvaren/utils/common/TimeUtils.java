package com.welvaren.utils.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具；time 参数是秒级时间戳字符串
 */
public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private static String format(String pattern, Locale locale, String time) {
        try {
            return new SimpleDateFormat(pattern, locale).format(new Date(Long.parseLong(time.trim()) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getEnTimeString(String time) {
        return format("MMM dd, yyyy HH:mm", Locale.ENGLISH, time);
    }

    public static String getTimeString(String time) {
        return format("yyyy-MM-dd HH:mm:ss", Locale.getDefault(), time);
    }

    public static String getDataString(String time) {
        return format("yyyy-MM-dd", Locale.getDefault(), time);
    }

    /**
     * @return {year, month (1-12), day}
     */
    public static int[] getDateArrFromTimestamp(long time) {
        if (time < 0) {
            return new int[0];
        }
        Calendar c = Calendar.getInstance();
        c.setTime(getData(time));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Accepts seconds or milliseconds.
     */
    public static Date getData(long time) {
        return new Date(time < 100000000000L ? time * 1000L : time);
    }
}
