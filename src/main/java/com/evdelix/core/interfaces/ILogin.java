/*
 * Declares a login that takes the user's details and reports a LoginResponse through the callback.
 */
package com.evdelix.core.interfaces;

import android.content.Context;

import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.server.login.LoginResponse;

public interface ILogin {

    void login(Context context, UserInfo userInfo, UnionCallBack<LoginResponse> unionCallBack, boolean needShowLoading);

}
