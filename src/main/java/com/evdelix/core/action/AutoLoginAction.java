/*
 * Logs a saved account back in without user input. It shows a progress dialog, gathers the
 * account's stored password and auto-login token into a UserInfo, and calls
 * NewAccountManager.login. One lazily created instance keeps the latest response, the account and
 * the SDK's inner login callback in fields that autoLogin, handlerLoginSuccess and
 * onActivityResult share. On success it records the union user id against the account, reports the
 * account to the caller's callback, and then passes the response to the SDK callback. On failure,
 * only the caller's callback receives the message.
 */
package com.evdelix.core.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.AppUtil;
import com.evdelix.core.utils.UiUtil;

/**
 * 自登录处理
 *
 */
public class AutoLoginAction {
    /**
     * 绑定手机的请求码
     */
    public final static int REQUEST_CODE_BIND_PHONE = 0x7FFFFFFE;
    public final static String BIND_TEL_TAG = "bind_tel_tag";
    /**
     * Single shared instance, created under the class lock in getInstance.
     */
    private static AutoLoginAction mInstance;
    /**
     * The last successful response. It stays null until a login succeeds, and until then
     * handlerLoginSuccess does nothing.
     */
    private LoginResponse mResultResponse;
    private String mAccount = "";
    private UserDao mUserDao;
    /**
     * Captured from UnionSDK.sLoginInnerCallback at each autoLogin call, so it holds that field's
     * value at the time of the call.
     */
    private UnionCallBack<LoginResponse> unionCallBack;

    private AutoLoginAction() {

    }

    public synchronized static AutoLoginAction getInstance() {
        if(mInstance == null) {
            mInstance = new AutoLoginAction();
        }
        return mInstance;
    }

    /**
     * 自动登录，并把用户记入数据库
     */
    public void autoLogin(final Activity context, final String acconut, final UnionCallBack<String> tempCallback) {
        // Delegates with addTodb set to true, so the user is added to the database.
        autoLogin(context, acconut, true, tempCallback);
    }

    /**
     * 自动登录
     * @param context
     * @param acconut
     * @param addTodb : 是否将用户新增到数据库中
     * @param tempCallback
     */
    public void autoLogin(final Activity context, final String acconut, boolean addTodb,
                          final UnionCallBack<String> tempCallback) {
        UiUtil.showProgressDialog(context);
        mUserDao = UserDao.getInstance(context);
        mAccount = acconut;
        unionCallBack = UnionSDK.sLoginInnerCallback;
        ObserverManager manager = ObserverManager.getInstance();
        // Observers are notified before the token lookup and the login request.
        manager.notifyObservers(new EventMessage("dl_sdk_second_autologin", context));
        String autoToken = NewAccountManager.getAutoLoginToken(context, mAccount);

        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(mAccount);
        // The password comes from the local user database for this account.
        userInfo.setPassword(mUserDao.findPassword(mAccount));
        userInfo.setAutoToken(autoToken);
        userInfo.setIsFirstIn(UserInfo.FALSE);
        // TextUtils.isEmpty treats null and "" alike, and either one marks the login as not
        // automatic.
        if(TextUtils.isEmpty(autoToken)) {
            userInfo.setIsAuto(UserInfo.FALSE);
        } else {
            userInfo.setIsAuto(UserInfo.TRUE);
        }
        userInfo.setPageTag(UserInfo.IS_FROM_PAGE_LOGIN);
        NewAccountManager.login(context, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse bean) {
                if(bean != null) {
                    mResultResponse = bean;
                    // Uses the method's own account argument rather than mAccount, which a later
                    // autoLogin call could overwrite.
                    UserDao.getInstance(context).updateUserInfo(acconut,
                            bean.getUnionUserId(), AppUtil.getAppName(context));
                    // Order on success: the caller's callback gets the account first, then the SDK
                    // callback gets the response, and then the dialog is hidden.
                    tempCallback.onSuccess(acconut);
                    // Passing false means the login success view is not shown on this path.
                    handlerLoginSuccess(context, false);
                    UiUtil.hideProgressDialog(context);
                }
            }
            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(context);
                tempCallback.onFailure(msg);
            }
        }, addTodb);
    }

    /**
     * 登录成功后的处理
     * @param userShowName 是否显示登录名称
     */
    private void handlerLoginSuccess(final Activity context, boolean userShowName) {
        if(mResultResponse != null) {
            if(userShowName) {
                showLoginSucView(context, mResultResponse.getUserShowName());
            }
            if (unionCallBack != null) {
                unionCallBack.onSuccess(mResultResponse);
            }
        }
    }

    /**
     * 请求码处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        // 0x7FFFFFFE is 2147483646, one less than Integer.MAX_VALUE. Other request codes are
        // ignored, and resultCode and data are not read. The replay reuses whatever response the
        // last successful login stored.
        if (requestCode == REQUEST_CODE_BIND_PHONE) {
            handlerLoginSuccess(context, false);
        }
    }

    /**
     * 显示登录成功界面
     * @param context
     * @param unionShowName
     */
    protected void showLoginSucView(Context context, String unionShowName) {
        // A new UiAction is created for each call.
        UiAction uiAction = new UiAction();
        uiAction.invokeLoginSuccessUI(context, unionShowName);
    }
}
