/*
 * Limits how often coupon pages open by keeping one process-wide timestamp of the last show, and
 * opens a coupon by passing the server command to the SDK web activity.
 */
package com.evdelix.core.manager;

import android.app.Activity;
import android.os.Bundle;

import com.evdelix.core.action.UiAction;

/**
 * Desc: 优惠券展示管理
 */

public class CouponManager {
    // 从上一次显示时间到本次显示时间必须大于此缓存时间，毫秒
    public static final int COUPON_CACHE_TIME = 60 * 1000;
    // 上一次展示的时间
    private static long lastShowTime = -1;

    // 是否超出缓存时间了, true:超出,false:没超出
    public static boolean isCacheTimeout() {
        long currentTime = System.currentTimeMillis();
        // Checking also records the time, so a true result counts as a show. With lastShowTime
        // 1000, a call at 61000 returns false because the gap is not strictly greater than 60000,
        // while a call at 61001 returns true and stores 61001.
        if (lastShowTime == -1 || (currentTime > lastShowTime + COUPON_CACHE_TIME)) {
            lastShowTime = currentTime;
            return true;
        }
        return false;
    }

    public static void show(Activity context, String cmd) {
        Bundle bundle = new Bundle();
        // The command string goes to the web activity under the key "msg".
        bundle.putString("msg", cmd);
        UiAction.invokeWebActivity(context, bundle, true);
    }
}
