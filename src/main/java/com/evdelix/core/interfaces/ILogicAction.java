/*
 * Declares the operations a channel implementation provides: setup with a context and callback,
 * login, payment, mini-game opening, logout and exit. Login reports a LoginResponse and
 * openMiniGame an Integer through UnionCallBack, while pay and exit take no callback.
 */
package com.evdelix.core.interfaces;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.server.login.LoginResponse;

public interface ILogicAction {


    /**
     * 通信接口的初始化
     */
    void init(Context context, UnionCallBack unionCallBack);


    /**
     * 打开小游戏
     */

    void openMiniGame(Activity activity, UnionCallBack<Integer> unionCallBack);

    /**
     * 登录接口
     */

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);


    /**
     * 支付的接口
     */

    void pay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo);

    /**
     * 退出游戏接口
     */


    void exit(Context context);


    /**
     * 登出接口
     */

    void logout(Context context, UnionCallBack unionCallBack);


}
