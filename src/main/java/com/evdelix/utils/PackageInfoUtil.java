/*
 * Reads the app id from the manifest meta-data of the given context's package. It uses the same
 * key as UnionSdkInfo's game id, but takes the context as a parameter instead of reading it from
 * DeviceInfo.
 */
package com.evdelix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageInfoUtil {

    private static final String APP_ID = "DL_APPID";

    /**
     * 读 manifest 的 meta-data；没有时返回 ""（不会是 null）
     */
    public static String getEvdelixAppId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(APP_ID) != null) {
                return String.valueOf(appInfo.metaData.get(APP_ID));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only printed here, and the method falls through to the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }
}
