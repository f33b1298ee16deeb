/*
 * SDK entry points for the game: init, login, logout, pay, exit and user-data upload, each taking
 * a Context or Activity. Results come back through UnionCallBack, except exit, which uses
 * ExitCallBack. logout accepts any number of callbacks, and setLogoutCallBack registers one on its
 * own.
 */
package com.evdelix.core.interfaces;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.server.login.LoginResponse;

import org.json.JSONObject;

/**
 * 对游戏开放的SDK接口
 */
public interface IUnionSdk {

    void init(Context context, UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    void logout(Context context, UnionCallBack... logoutInnerCallback);

    void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void setLogoutCallBack(UnionCallBack unionCallBack);

    void onLoginRsp(Context context, UnionUserInfo userInfo);

    void uploadUserData(Activity context, JSONObject jsonParam);
}
