/*
 * Holds no state; the work is done by AddictionManager's singleton through requestIndulge(false,
 * true).
 */
package com.evdelix.core.utils;

import com.evdelix.core.httpServer.AddictionManager;

public class SleepUtils {

    /**
     * 服务端通知防沉迷用户进入限制状态：重新校验防沉迷，按结果弹出限制页面
     */
    public static void sleep() {
        AddictionManager.getInstance().requestIndulge(false, true);
    }
}
