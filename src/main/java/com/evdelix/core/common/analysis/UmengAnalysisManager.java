package com.evdelix.core.common.analysis;

import android.content.Context;

import com.evdelix.core.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计 SDK 的封装：计数事件与网络请求失败上报
 */
public class UmengAnalysisManager {

    private static UmengAnalysisManager mInstance;
    private Context mContext;

    private UmengAnalysisManager() {
    }

    public static synchronized UmengAnalysisManager newInstance() {
        if (mInstance == null) {
            mInstance = new UmengAnalysisManager();
        }
        return mInstance;
    }

    public void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public void onEvent(Context context, String eventId, Map<String, String> map) {
        LogUtil.d("UmengAnalysis onEvent: " + eventId + (map == null ? "" : " " + map));
        mContext = context;
        if (map == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    /**
     * 网络请求失败
     */
    public void reportFailureError(String url, String error) {
        LogUtil.d("UmengAnalysis reportFailureError: " + url + " " + error);
        MobclickAgent.reportError(mContext, url + " " + error);
    }

    /**
     * 网络请求返回非 2xx
     */
    public void reportFailureError(String url, int httpCode, String message) {
        reportFailureError(url, httpCode + " " + message);
    }
}
