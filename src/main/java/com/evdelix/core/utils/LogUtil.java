/*
 * Wraps android.util.Log behind one static switch that starts on, so every level drops its message
 * after disableLog and resumes after enableLog. Calls without a tag use the shared tag, and a null
 * message is logged as the text "null" through String.valueOf.
 */
package com.evdelix.core.utils;

import android.util.Log;

/**
 * SDK 调试日志，可通过 enableLog / disableLog 开关
 */
public final class LogUtil {

    private static final String TAG = "UnionSDK";

    private static boolean sEnable = true;

    private LogUtil() {
    }

    public static void enableLog() {
        sEnable = true;
    }

    public static void disableLog() {
        sEnable = false;
    }

    public static void i(String msg) {
        if (sEnable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * The one-argument d and e forward here with the shared tag, so the switch is tested in one
     * place per level.
     */
    public static void d(String tag, String msg) {
        if (sEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sEnable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
