/*
 * Formats the current local time as a timestamp, with a new formatter on each call.
 */
package com.dl.logcatcollector.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 当前时间，可用于文件名，如 20240101_120000
     */
    public static String now() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }
}
