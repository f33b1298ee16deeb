/*
 * Declares the channel account contract: two login forms, logout, account switching with a support
 * check, uid and token getters, user data upload, and hooks that mirror Activity lifecycle events.
 * Login results come back through IDispatcherCb. Logouts started on the channel side reach the
 * IAccountActionListener that was passed to login.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import org.json.JSONObject;

/**
 * 渠道的账号接口。logout 成功回调 retCode 22
 */
public interface IUserAPI {

    String getUid();

    boolean isLogined();

    String getToken();

    boolean onLoginRsp(String rsp);

    void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

    /**
     * Same as the other overload, but it also names which login platform to use.
     */
    void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener listener);

    ChannelUserInfo getUserInfo();

    void logout(Activity activity, IDispatcherCb cb);

    /**
     * Callers can check this before they offer switchAccount.
     */
    boolean isSupportSwitchAccount();

    void switchAccount(Activity activity, IDispatcherCb cb);

    void uploadUserData(Activity activity, JSONObject userData);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    /**
     * Of the lifecycle hooks, only onResume and onWindowFocusChanged take a callback, so only
     * these two can report results back.
     */
    void onResume(Activity activity, IDispatcherCb cb);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
