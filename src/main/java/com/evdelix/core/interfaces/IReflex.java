/*
 * Declares Context-taking operations: a payment call given union login and pay info, a main call
 * given user info, an exit call, and service start and stop.
 */
package com.evdelix.core.interfaces;

import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.common.bean.UserInfo;

public interface IReflex {

    void invokePay(Context context, UnionUserInfo loginInfo, PayInfo payInfo);

    void invokeMain(Context context,UserInfo userInfo);

    void invokeExit(Context context);

    void startService(Context context);

    void stopService(Context context);
}
