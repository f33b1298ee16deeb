/*
 * The fields are static behind instance getters, so every PushManager instance returns the same
 * notice and exit-push arrays.
 */
package com.evdelix.core.server.push;

import org.json.JSONArray;

/**
 * 游戏公告与退出推送的缓存
 */
public class PushManager {

    /**
     * 本次启动是否已展示过游戏公告
     */
    public static boolean sNoticeShowed = false;

    private static JSONArray sNoticeInfo;
    private static JSONArray sExitPushInfo;

    public JSONArray getNoticeInfo() {
        return sNoticeInfo;
    }

    public JSONArray getExitPushInfo() {
        return sExitPushInfo;
    }
}
