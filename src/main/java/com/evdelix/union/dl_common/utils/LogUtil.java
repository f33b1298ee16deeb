/*
 * Forwards messages to android.util.Log at four levels under one fixed tag, so filtering the log
 * by that tag shows all output from the channel layer.
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

/**
 * 渠道层日志
 */
public class LogUtil {

    private static final String TAG = "union_channel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
