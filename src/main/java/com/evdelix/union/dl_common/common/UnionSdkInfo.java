/*
 * Reads channel settings for the running app: three values from the manifest meta-data and the
 * version name from package info, all through the context cached by DeviceInfo. Each getter
 * queries PackageManager on every call, with no caching. When a value is missing or the lookup
 * fails, the getter returns an empty string.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * 渠道参数：游戏 id、渠道 id 读自 manifest 的 meta-data，版本读自包信息。
 * 需先经 DeviceInfo.init 取得上下文
 */
public class UnionSdkInfo {

    /**
     * These are meta-data names from the manifest. GAME_ID is the same key that PackageInfoUtil
     * reads as the app id.
     */
    private static final String GAME_ID = "DL_APPID";
    private static final String CHANNEL_ID = "DL_CHANNEL_ID";
    private static final String GAME_CHANNEL_ID = "DL_GAME_CHANNEL_ID";

    private static UnionSdkInfo sInstance;

    public static UnionSdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSdkInfo();
        }
        return sInstance;
    }

    public String getGameId() {
        return getMetaData(GAME_ID);
    }

    public String getChannelId() {
        return getMetaData(CHANNEL_ID);
    }

    public String getGameChannelId() {
        return getMetaData(GAME_CHANNEL_ID);
    }

    public String getVersionName() {
        Context context = DeviceInfo.getInstance().getContext();
        try {
            // Flag 0 asks for no extra package details, only the basic record that holds
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("UnionSdkInfo getVersionName error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 数字形式的 meta-data 也按文本返回；没有该项时返回 ""
     */
    private String getMetaData(String key) {
        Context context = DeviceInfo.getInstance().getContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get is used instead of getString because a numeric meta-data value is stored as an
            // Integer, which getString would not return. For example, a value of 1001 comes back
            // as "1001".
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("UnionSdkInfo getMetaData error: " + e.getMessage());
        }
        return "";
    }
}
