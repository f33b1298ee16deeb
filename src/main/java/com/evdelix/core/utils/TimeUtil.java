/*
 * Formats and returns time values using the device's default locale and time zone, with a new
 * SimpleDateFormat for each call. Units differ by method: dateChange takes seconds, now returns
 * milliseconds, and unixTime and unixTimeString return seconds.
 */
package com.evdelix.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 秒级时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String dateChange(long secs) {
        // secs*1000 gives the milliseconds that Date expects, so 60 becomes 60000.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date(secs * 1000));
    }

    /**
     * 今天的日期 "yyyy-MM-dd"，与 dateChange 的日期部分格式相同
     */
    public static String nowDay() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * 当前毫秒时间戳
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 当前秒级时间戳
     */
    public static long unixTime() {
        // Integer division drops the fraction, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
