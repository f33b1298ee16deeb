/*
 * Declares the user-center operations an implementation must provide. These include setup with a
 * Context, showing and hiding a float window, registering a logout callback, releasing resources,
 * opening the anti-addiction and real-name views, and red-point display. It also covers forwarding
 * activity results, window-focus changes and user info from the host.
 */
package com.evdelix.core.interfaces;

import android.content.Context;
import android.content.Intent;

import com.evdelix.core.common.bean.UnionUserInfo;

/**
 * 用户中心顶层接口定义
 */

public interface IUserCenter {
    /**
     * 初始化
     *
     * @param context
     */
    void init(Context context);

    /**
     * 显示浮窗
     *
     * @param context
     * @throws Exception
     */
    void showFloatWindow(Context context) throws Exception;

    /**
     * 隐藏浮窗
     *
     * @throws Exception
     */
    void hideFloatWindow(Context activity) throws Exception;

    /**
     * 注册用户注销的回调通知
     *
     * @param myUserLogoutCallback
     * @throws Exception
     */
    void registerLogoutCallback(UnionCallBack myUserLogoutCallback) throws Exception;

    /**
     * 释放资源和通知服务器退出
     * 接入时为避免服务器延迟没有得到服务器退出的通知，离开游戏 退出时不建议调用
     */
    void release() throws Exception;

    /**
     * 防沉迷
     */
    void showAddictionView(Context activity, int loginOrPay, int amount) throws Exception;

    void resetLoop(int delay);

    /**
     * 实名认证
     */
    void invokeRealName(int currentSceneValue);

    /**
     * 红点提醒:
     * 调用此方法不会直接显示红点，需要给出CMD，然后根据CMD的返回逐步显示不同的CMD下的红点
     */
    void showRedPoint();

    void realShowFloat(Context activity);

    void setUserInfo(UnionUserInfo userInfo);

    /**
     * Declared to throw Exception, so a host activity forwarding its results must catch or rethrow
     * it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception;

    void onWindowFocusChanged(boolean b);
}
