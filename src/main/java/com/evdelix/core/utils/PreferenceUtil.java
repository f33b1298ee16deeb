/*
 * Stores SDK settings as booleans, strings and ints in one private SharedPreferences file, opened
 * by name on every call. Writes use apply, so the in-memory values change at once and the disk
 * write finishes later. The short getters fall back to false, "" or 0 when a key is absent.
 */
package com.evdelix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地配置存储 (SharedPreferences)
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "union_sdk_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply does not report whether the disk write succeeded.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * If the key holds a value of another type, such as a string, getBoolean throws
     * ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }
}
