/*
 * Every getter reads the application's manifest meta-data Bundle from PackageManager again on each
 * call. It returns a fallback when the Bundle cannot be read or lacks the key.
 */
package com.evdelix.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data 配置
 */
public class XmlTools {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares none, so callers may get null here as
            // well as from the catch.
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("XmlTools getMetaData catch exception, error message:" + e.getMessage());
            return null;
        }
    }

    /**
     * 取配置值的文本，无此配置时返回 ""
     */
    public static String getXmlTagWithKey(Context context, String key) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || metaData.get(key) == null) {
            return "";
        }
        // String.valueOf turns any stored type into text, so a numeric manifest value comes back
        // as its digits.
        return String.valueOf(metaData.get(key));
    }

    public static boolean getBooleanMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getBoolean yields false for a missing key or a value of another type.
        return metaData != null && metaData.getBoolean(key);
    }

    public static int getIntMetaData(Context context, String key, int defValue) {
        Bundle metaData = getMetaData(context);
        // A missing or non-int value falls back to defValue, just as a missing Bundle does.
        return metaData == null ? defValue : metaData.getInt(key, defValue);
    }
}
