/*
 * Caches the application context and its label, taken from the Activity passed to init, in a
 * lazily created singleton. Until init runs, getContext returns null and getAppName returns an
 * empty string. UnionSdkInfo reads its context from here.
 */
package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;

import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * 缓存应用信息（应用上下文、应用名），供渠道层各处读取
 */
public class DeviceInfo {

    private static DeviceInfo sInstance;

    private Context mContext;
    private String mAppName = "";

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        // The application context is kept rather than the Activity, so the cached reference
        // outlives that Activity.
        mContext = activity.getApplicationContext();
        // loadLabel returns a CharSequence, and String.valueOf turns it into plain text.
        mAppName = String.valueOf(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
        LogUtil.d("DeviceInfo init, appName=" + mAppName);
    }

    /**
     * 缓存的是应用级数据，不随 Activity 销毁而清除
     */
    public void onDestroy(Activity activity) {
        LogUtil.d("DeviceInfo onDestroy");
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppName() {
        return mAppName;
    }
}
