/*
 * Shows the server, role name and level of an account being carried over, together with the
 * account and password fetched for it, and then lets the player enter the game or bind a phone.
 * initData runs after super.onCreate and fills the labels found in initVariable, so it relies on
 * the base onCreate having set them. Either button first reports the transfer status and then logs
 * in with the fetched credentials, whatever that report returns. Entering the game finishes the
 * screen and reports the login to the shared callback at once. Binding a phone hides the content
 * and opens the bind screen, and the callback waits until onActivityResult.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.bean.LoginInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.account.TransformManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;

public class InheritAccountActivity extends BaseActivity {
    /**
     * This is the intent extra key under which the caller passes the LoginInfo parcelable.
     */
    public static final String ACCOUNT_INFO_KEY = "account_info_key";

    private TextView darkhorse_tv_server_name;//区服名
    private TextView darkhorse_tv_role_level;//角色等级
    private TextView darkhorse_tv_role_name;//角色名称
    private TextView darkhorse_tv_inherit_bind_tel;//绑定手机
    private TextView darkhorse_tv_inherit_enter_game;//进入游戏
    private TextView tv_inherit_account;
    private TextView tv_inherit_password;
    private LoginInfo mLoginInfo;
    /**
     * Both credentials stay empty unless the fetched string splits into exactly two parts, and
     * login sends whatever they hold.
     */
    private String mAccount = "";
    private String mPassword = "";
    /**
     * 1024 * 4 is 4096. It tags the bind-phone request so onActivityResult can recognise its
     * result.
     */
    private static final int BIND_TEL_REQUEST_CODE = 1024 * 4;
    /**
     * Taken from the static UnionSDK.sLoginInnerCallback, and checked for null before each use.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private View mContentView;
    /**
     * Kept from a successful login so it can be passed on after the bind screen returns.
     */
    private LoginResponse mLoginResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_inherit_account_activity);
        darkhorse_tv_server_name = (TextView) findViewById(R.id.darkhorse_tv_server_name);
        darkhorse_tv_role_name = (TextView) findViewById(R.id.darkhorse_tv_role_name);
        darkhorse_tv_role_level = (TextView) findViewById(R.id.darkhorse_tv_role_level);
        tv_inherit_password = (TextView) findViewById(R.id.tv_inherit_password);
        tv_inherit_account = (TextView) findViewById(R.id.tv_inherit_account);
        darkhorse_tv_inherit_enter_game = (TextView) findViewById(R.id.darkhorse_tv_inherit_enter_game);
        darkhorse_tv_inherit_bind_tel = (TextView) findViewById(R.id.darkhorse_tv_inherit_bind_tel);
        // This is the content root, hidden while the bind screen is shown on top.
        mContentView = findViewById(android.R.id.content);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // The activity itself is the listener for both buttons, and onClick routes by view
        // identity.
        darkhorse_tv_inherit_enter_game.setOnClickListener(this);
        darkhorse_tv_inherit_bind_tel.setOnClickListener(this);
    }

    /**
     * With no intent or no extra, mLoginInfo stays null and the labels keep their layout text, but
     * the credential request is still made.
     */
    private void initData() {
        if (getIntent() != null) {
            mLoginInfo = getIntent().getParcelableExtra(ACCOUNT_INFO_KEY);
        }
        if (mLoginInfo != null) {
            darkhorse_tv_server_name.setText(mLoginInfo.getServerName() + "服务器：");
            darkhorse_tv_role_name.setText(mLoginInfo.getRoleName());
            // For example, a level of 30 is shown as "LV 30".
            darkhorse_tv_role_level.setText("LV " + mLoginInfo.getRoleLevel());
        }
        requestAccountInfo();
        mUnionCallBack = UnionSDK.sLoginInnerCallback;
    }

    private void requestAccountInfo() {
        UiUtil.showProgressDialog(getProxyActivity());
        TransformManager.requestInteritInfo(mLoginInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                UiUtil.hideProgressDialog(getProxyActivity());
                if (!TextUtils.isEmpty(t)) {
                    // For example, "abc;123" gives the account "abc" and the password "123". Both
                    // "abc;" and "a;b;c" leave the fields unchanged, because split drops trailing
                    // empty parts, so "abc;" yields only one element.
                    String[] account = t.split(";");
                    if (account.length == 2) {
                        mAccount = account[0];//账号
                        mPassword = account[1];//密码
                        tv_inherit_password.setText(mPassword);
                        tv_inherit_account.setText(mAccount);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.showShortToast(getProxyActivity(), errorMsg);
                UiUtil.hideProgressDialog(getProxyActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the view is compared with the two buttons.
        super.onClick(v);
        if (v == darkhorse_tv_inherit_bind_tel) {
            //绑定手机
            updateStatus(true);
        } else if (v == darkhorse_tv_inherit_enter_game) {
            //进入游戏
            updateStatus(false);
        }
    }

    private void updateStatus(boolean isBindTel) {
        // On success the cached order for this app id is removed, and both paths go on to the
        // login.
        TransformManager.updateTransferStatu(mLoginInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object t) {
                TransformManager.removeCacheOrder(mLoginInfo.getAppId());
                handlerAferUpdate(isBindTel);
            }

            @Override
            public void onFailure(String errorMsg) {
                handlerAferUpdate(isBindTel);
            }
        });
    }

    private void handlerAferUpdate(boolean isBindTel) {
        login(isBindTel);
    }

    private void login(final boolean isBindTel) {
        LogUtil.d("迁移...开始登录");
        // Built as a manual, non-auto, first-entry login from the login page with an empty auto
        // token, so it logs in with the fetched password.
        UserInfo userInfo = new UserInfo();
        userInfo.setAutoToken("");
        userInfo.setUserAccount(mAccount);
        userInfo.setPassword(mPassword);
        userInfo.setIsAuto(UserInfo.FALSE);
        userInfo.setIsFirstIn(UserInfo.TRUE);
        userInfo.setPageTag(UserInfo.IS_FROM_PAGE_LOGIN);
        UiUtil.showProgressDialog(getProxyActivity());
        NewAccountManager.login(getProxyActivity(), userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                LogUtil.d("onSuccess");
                mLoginResponse = loginResponse;
                //关闭
                UiUtil.hideProgressDialog(getProxyActivity());
                if (isBindTel) {
                    // The activity stays alive behind the bind screen so it can receive that
                    // screen's result.
                    mContentView.setVisibility(View.GONE);
                    //绑定手机
                    toBindTelPage(getProxyActivity(), mAccount);
                } else {
                    //登录成功
                    finish();
                    toLoginSuccessPage(loginResponse);
                    if (mUnionCallBack != null) {
                        mUnionCallBack.onSuccess(loginResponse);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtil.d("onFailure:" + errorMsg);
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(getProxyActivity(), errorMsg);
                // A failed login is reported to the callback, and the screen stays open.
                if (mUnionCallBack != null) {
                    mUnionCallBack.onFailure(errorMsg);
                }
            }
        }, true);
    }

    private void toLoginSuccessPage(LoginResponse t) {
        showLoginSucView(t.getUserShowName());
    }

    private void toBindTelPage(Context context, String account) {
        EvdelixLoginBindActivity.enter(context, account, BIND_TEL_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted here, including a cancelled bind. The saved login response
        // is passed to the callback, then the success view is shown and the screen finishes.
        if (requestCode == BIND_TEL_REQUEST_CODE) {
            if (mUnionCallBack != null) {
                mUnionCallBack.onSuccess(mLoginResponse);
            }
            toLoginSuccessPage(mLoginResponse);
            finish();
        }
    }
}
