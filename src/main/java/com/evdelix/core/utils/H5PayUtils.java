/*
 * Stores the chosen pay type in preferences under one key, and allows an H5 URL request once a
 * positive type is stored.
 */
package com.evdelix.core.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 记录拉起支付的方式，支付页据此决定是否请求 h5 支付地址
 */
public class H5PayUtils {

    private static final String H5_PAY_TYPE = "h5_pay_type";

    /**
     * 记录本次拉起的支付方式 (1 支付宝, 33 微信)
     */
    public static void checkCanbleRequestH5Url(Activity activity, int payType) {
        // Each call overwrites the last value; zero or a negative type makes isCanRequestH5Url
        // false.
        PreferenceUtil.putInt(activity, H5_PAY_TYPE, payType);
    }

    /**
     * 已记录过支付方式时才可请求 h5 支付地址
     */
    public static boolean isCanRequestH5Url(Context context) {
        return PreferenceUtil.getInt(context, H5_PAY_TYPE) > 0;
    }
}
