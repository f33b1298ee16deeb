/*
 * Plugin page that finishes login flows, selected by the int extra TYPE_NAME set in enter. Type
 * TYPE_LOGIN_SUCCESS shows the success view for the passed name and closes. Type TYPE_FLOAT_HOST
 * asks the SDK to show the float on this page and keeps it open. Type AUTO_LOGIN_ING auto-logs in
 * the current account through AutoLoginAction. A tagged success defers the success view to
 * onActivityResult, and a failure toasts and hands off by last login type.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.action.AutoLoginAction;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * 主要用于绑定成功之后, 继续执行后续的事情
 * 所以只适合第二次和之后的状态
 */
public class HostProxyActivity extends BaseActivity {
    /**
     * A missing extra is read as TYPE_LOGIN_SUCCESS in initView.
     */
    public static final String TYPE_NAME = "type_name";
    public static final int TYPE_LOGIN_SUCCESS = 1;

    public static final int TYPE_FLOAT_HOST = 2;
    public static final int AUTO_LOGIN_ING = 3;

    private static final String UNION_SHOW_NAME = "user_show_name";
    private static final String TARGET_TAB = "target_tab";

    /**
     * Holds the TYPE_NAME value, which is one of the three type constants above.
     */
    private int mCurrentPayType = 1;
    /**
     * Name saved by a tagged auto-login success and shown after the bind-phone result; cleared in
     * onDestroy.
     */
    private String mUserShowName = "";

    /**
     * Passes an empty target tab.
     */
    public static void enter(Context context, String unionShowName, int type) {
        enter(context, unionShowName, type, "");
    }

    // 从可以进入的 fragment 跳转过来的, 会进入相应的 fragment
    public static void enter(Context context, String unionShowName, int type, String targetTab) {

        DLIntent blankIntent = new DLIntent(UnionSDK.getPluginPackageName(), HostProxyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context.
        blankIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        blankIntent.putExtra(UNION_SHOW_NAME, unionShowName);
        blankIntent.putExtra(TARGET_TAB, targetTab);
        blankIntent.putExtra(TYPE_NAME, type);
        DLPluginManager.getInstance(context).startPluginActivity(context, blankIntent);
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_second_login);
    }

    @Override
    protected void initView() {
        mCurrentPayType = getIntent().getIntExtra(TYPE_NAME, TYPE_LOGIN_SUCCESS);
        if (mCurrentPayType == TYPE_LOGIN_SUCCESS) {
            String mUnionShowName = getIntent().getStringExtra(UNION_SHOW_NAME);
            showLoginSucView(mUnionShowName);
            finish();
        } else if (mCurrentPayType == TYPE_FLOAT_HOST) {
            // The page is not finished here, so the float is shown on a page that stays open.
            UnionSDK.getInstance().realShowFloat(getProxyActivity());
        } else if (AUTO_LOGIN_ING == mCurrentPayType) {  // 这里是自动登录!!!!!!!
            int oldSignType = PreferenceUtil.getInt(getProxyActivity(), "lastLoginType");
            boolean followOldThirdStatus = true;
            // Last login type 3 or 4 turns followOldThirdStatus off; any other type, for example
            // 1, keeps it on.
            if (oldSignType == 3
                    || oldSignType == 4) {
                followOldThirdStatus = false;
            }

            AutoLoginAction.getInstance()
                    .autoLogin(getProxyActivity(), NewAccountManager.getCurrentAccount(getProxyActivity()), followOldThirdStatus,
                            new UnionCallBack<String>() {
                        @Override
                        public void onSuccess(String thirdUserName) {
                            // The name with "bind_tel_tag" removed is kept for onActivityResult.
                            // A tagged name waits for that result instead of the call below.
                            if (!TextUtils.isEmpty(thirdUserName) && thirdUserName.contains("bind_tel_tag")) {
                                mUserShowName = thirdUserName.replace("bind_tel_tag", "");
                                return;
                            }
                            showLoginSucView(thirdUserName);
                            finish();
                        }

                        @Override
                        public void onFailure(String s) {
                            autoLoginFail(getProxyActivity(), s);
                        }
                    });
        }
    }

    /**
     * context is used to read the last login type and to launch the dialog page; the toast uses
     * the proxy activity.
     */
    private void autoLoginFail(Activity context, String s) {
        UiUtil.showShortToast(getProxyActivity(), s);

        // Last login type 5 opens EvdelixDialogActivity. Every other type goes through the common
        // login-failure handling.
        if (NewAccountManager.getLastLoginType(context) == 5) {
            DLIntent blankIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixDialogActivity.class);
            DLPluginManager.getInstance(context).startPluginActivity(context, blankIntent);
        } else {
            EvdelixLoginPresent.commonLoginFail(getProxyActivity());
        }
        // The page closes after either failure route.
        finish();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a saved name does not outlive this page.
        mUserShowName = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind-phone request code is handled. Its result is passed to AutoLoginAction, then
        // the name saved in onSuccess is shown.
        if (requestCode == AutoLoginAction.REQUEST_CODE_BIND_PHONE) {
            AutoLoginAction.getInstance().onActivityResult(getProxyActivity(), requestCode, resultCode, data);
            // The result is passed on before the saved name is shown, and the page closes after
            // every bind-phone result.
            showLoginSucView(mUserShowName);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
