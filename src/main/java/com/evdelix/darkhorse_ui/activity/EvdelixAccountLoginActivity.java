/*
 * Account/password login screen inside the plugin container. enter builds a single-task plugin
 * intent with optional account and password extras. initView reads those extras, builds the
 * account, password and enter-game sub-views, and fires first-visit or repeat-visit analytics
 * events. It then fills the fields from VariableStatusCache or the stored account list, then from
 * the extras, so later sources overwrite earlier ones. A captcha row is shown and fetched when
 * needShowVerifyCode says so, and the root layout grows to fit it. The overridden getters give the
 * field values and the captcha key to the login flow, and onDestroy wipes the shared cache unless
 * saveCache ran.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.common.constants.UnionCode;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.VariableStatusCache;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.DimensionUtil;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.darkhorse_ui.view.AccountEditText;
import com.evdelix.darkhorse_ui.view.CustomEditText;
import com.evdelix.darkhorse_ui.view.EnterGameByLoginView;
import com.evdelix.darkhorse_ui.view.PasswordEditText;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

import java.security.SecureRandom;
import java.util.List;
import java.util.Set;

public class EvdelixAccountLoginActivity extends BaseEditTextActivity {

    public static final String ACCOUNT_FLAG = "account_flag";
    public static final String PASSWORD_FLAG = "password_flag";
    private View back;
    private LoginManager.LoginInnerCallback mUnionCallBack;
    /**
     * Becomes false only in saveCache. While it is true, onDestroy clears VariableStatusCache, so
     * the next visit is not prefilled from it.
     */
    private boolean mNeedResetCache = true;
    private AccountEditText mAccountView;
    private PasswordEditText mPasswordView;
    private EnterGameByLoginView mEnterView;
    private boolean mIsEnterViewVisible = false;

    /**
     * Extras are added only when non-empty, so initView reads null for a missing account or
     * password. The SINGLE_TASK mode is passed on to the plugin manager.
     */
    public static void enter(Activity context, String account, String password, String packageName) {
        DLIntent intent = new DLIntent(packageName, EvdelixAccountLoginActivity.class);
        if (!TextUtils.isEmpty(account))
            intent.putExtra(ACCOUNT_FLAG, account);
        if (!TextUtils.isEmpty(password))
            intent.putExtra(PASSWORD_FLAG, password);
        intent.mLuncherMode = DLIntent.LuncherMode.SINGLE_TASK;
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    public static void enter(Activity context, String account, String packageName) {
        enter(context, account, null, packageName);
    }

    public static void enter(Activity context, String packageName) {
        enter(context, null, null, packageName);
    }

    private boolean psdClear;
    private String mAccount;
    private String mPassword;

    @Override
    public String getActivityTitle() {
        // Side effect: asking for the title also sets EvdelixLoginPresent.lastLoginType to 2.
        EvdelixLoginPresent.lastLoginType = 2;
        return "帐号登录";
    }

    private TextView mTvForgetPwd;
    private LinearLayout mLlRootView;
    private View mContent;
    private ImageView mScrapView;
    private CustomEditText mEtVerifyCode;
    private RelativeLayout mRlVerificationCode;
    private RelativeLayout mRlVerifcationRoot;
    private String mCaptchaKey;
    private TextView mTvVerifyLoadFail;
    private boolean mNeedShowVerifyView;
    private String mLastAccountText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The first-visit event is reported only when hasReportFirstEvent returns true. The
        // all-visits event is reported on every visit.
        if (ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_choose_game_account_page_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_game_account_page_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_choose_game_account_page_all", getProxyActivity()));
        mAccount = getIntent().getStringExtra(ACCOUNT_FLAG);
        // psdClear is a separate boolean extra that enter never sets. When it is true, initSdkView
        // blanks the password after all other filling.
        psdClear = getIntent().getBooleanExtra("psdClear",false);
        mPassword = getIntent().getStringExtra(PASSWORD_FLAG);
        mAccountView = new AccountEditText(this);
        mAccountView.onCreate();
        mAccountView.setOnResetAccountInfoListener((UserInfo info) -> resetViewValue(info));
        mAccountView.setOnClearAccountInfoListener((UserInfo info) -> clearViewValue(info));
        mPasswordView = new PasswordEditText(getProxyActivity());
        mPasswordView.onCreate();
        // The placeholder password is cleared only when the account text shrank or was emptied.
        // For example, going from "abc" to "ab": "abc" contains "ab" and the two differ, so the
        // password is cleared. Going from "abc" to "abcd" keeps it, because "abc" does not contain
        // "abcd".
        mAccountView.setOnAccountChange((String s) -> {
            LogUtil.d("mAccountView s:" + s);
            // 账号被删改时清空占位的已保存密码
            String pwd = mPasswordView.getEditText().getText().toString();
            // This dot string is the placeholder that resetViewValue shows for an account with a
            // saved password or auto token. A password the user typed is never touched here.
            if (TextUtils.equals(pwd, "······")) {
                if (mLastAccountText.contains(s) || TextUtils.isEmpty(s)) {
                    if (!TextUtils.equals(mLastAccountText, s)) {
                        mPasswordView.getEditText().setText("");
                    }
                }
            }
            mLastAccountText = s;
        });
        // Decided once per screen. The enter view, initVerifyView, onResume and onPause all use
        // this same value.
        mNeedShowVerifyView = needShowVerifyCode();
        mEnterView = new EnterGameByLoginView(getProxyActivity(), this, mNeedShowVerifyView);
        mEnterView.onCreate();
        mContent = findViewById(android.R.id.content);
        mLlRootView = (LinearLayout) findViewById(R.id.ll_login_account_root);
        mTvForgetPwd = (TextView) findViewById(R.id.evdelix_tv_forget_pwd);
        back = findViewById(R.id.evdelix_back);
        back.setOnClickListener(this);
        mTvForgetPwd.setVisibility(View.VISIBLE);
        if (isFirstIn()) {
            mTvForgetPwd.setTag("sdk_first_accountlogin_forget");
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_first_accountlogin_all", this));
            if (!UnionCode.VariableCode.sIsFirstOpenLogin) {
                UnionCode.VariableCode.sIsFirstOpenLogin = true;
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_first_accountlogin_single", this));
            }
        } else {
            mTvForgetPwd.setTag("sdk_second_accountlogin_forget");
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_accountlogin_all", this));
            if (!UnionCode.VariableCode.sIsFirstSecondOpenLogin) {
                UnionCode.VariableCode.sIsFirstSecondOpenLogin = true;
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_second_accountlogin_single", this));
            }
        }
        mUnionCallBack = UnionSDK.sLoginInnerCallback;
        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_account_login");
        // Runs after isFirstIn has been cached, so initSdkView can skip prefilling on a first
        // entry.
        initSdkView();
        initVerifyView();
    }

    private void initVerifyView() {
        mScrapView = (ImageView) findViewById(R.id.scr_img_verify_code);
        mEtVerifyCode = (CustomEditText) findViewById(R.id.cus_et_verification_code);
        mRlVerificationCode = (RelativeLayout) findViewById(R.id.rl_verify_view);
        mRlVerifcationRoot = (RelativeLayout) findViewById(R.id.rl_verification_root);
        mTvVerifyLoadFail = (TextView) findViewById(R.id.tv_verify_load_fail);
        // Only when a captcha is needed are its views shown, the failure text and the image row
        // made clickable to reload, and the first image requested.
        if (mNeedShowVerifyView) {
            refreshVerifyView(true);
            mTvVerifyLoadFail.setOnClickListener(this);
            mRlVerificationCode.setOnClickListener(this);
            requestVerifyCode();
        }
    }

    /**
     * Example: with landscape_root_height at 300px and 55dp at density 2 (110px), the root becomes
     * 410px tall. Hiding the row sets it back to 300px.
     */
    private void refreshVerifyView(boolean showVerifiView) {
        if (showVerifiView) {
            mRlVerifcationRoot.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlRootView.getLayoutParams();
            float rootViewHeight = getResources().getDimension(R.dimen.landscape_root_height);
            float verifyViewHeight = DimensionUtil.dip2px(55.0F, getProxyActivity());
            float totalHeight = rootViewHeight + verifyViewHeight;
            params.height = (int) totalHeight;
            mLlRootView.setLayoutParams(params);
        } else {
            mRlVerifcationRoot.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlRootView.getLayoutParams();
            int rootViewHeight = (int) getResources().getDimension(R.dimen.landscape_root_height);
            params.height = (int) rootViewHeight;
            mLlRootView.setLayoutParams(params);
        }
    }

    /**
     * Compares the number of accounts in the last-login set with the stored login_times value. For
     * example, 3 accounts with login_times 2 gives true, and 1 account with login_times 2 gives
     * false.
     */
    private boolean needShowVerifyCode() {
        Set<String> lastLoginAcount = AccountVerifyManager.getLastLoginAcount(getProxyActivity());
        int loginErrorTimes = PreferenceUtil.getInt(getProxyActivity(), "login_times");
        return lastLoginAcount.size() >= loginErrorTimes;
    }

    private void requestVerifyCode() {
        // Each request makes a new random int key, which can be negative, such as "-123". So every
        // reload replaces mCaptchaKey, and getCaptchaKey always returns the key of the latest
        // request.
        SecureRandom random = new SecureRandom();
        mCaptchaKey = random.nextInt() + "";
        AccountVerifyManager.requestVerifyCode(mCaptchaKey, new UnionCallBack<Bitmap>() {
            @Override
            public void onSuccess(Bitmap string) {
                LogUtil.d("图片验证码加载成功");
                // A null bitmap leaves the old image and any failure text as they were.
                if (string != null) {
                    mScrapView.setImageBitmap(string);
                    mTvVerifyLoadFail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("msg");
                // The failure text stays visible and, through onClick, starts a new request when
                // tapped.
                mTvVerifyLoadFail.setVisibility(View.VISIBLE);
                UiUtil.showShortToast(getProxyActivity(), "验证码加载失败");
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_activity_account_login_member;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAccountView.onConfigurationChanged(newConfig);
    }


    private void initSdkView() {
        mPasswordView.getEditText().setHint("密码");
        mAccountView.getEditText().setHint("帐号/手机号");
        // Cached values take priority. Without them, the first stored account is prefilled, but
        // only on a repeat visit. The cache also restores the checkbox state and whether the
        // checkbox is visible.
        if (TextUtils.isEmpty(VariableStatusCache.getInstance().getLoginAccount())) {
            List<UserInfo> userInfos = mAccountView.getUserInfos();
            if (null != userInfos && userInfos.size() > 0) {
                if (!isFirstIn()) {
                    resetViewValue(userInfos.get(0));
                }
            }
        }else {
            mAccountView.getEditText().setText(VariableStatusCache.getInstance().getLoginAccount());
            mPasswordView.getEditText().setText(VariableStatusCache.getInstance().getLoginPsd());
            mPasswordView.setChecked(VariableStatusCache.getInstance().isLoginPsdShowed());
            mPasswordView.getChkShowPsd().setVisibility(VariableStatusCache.getInstance().canShowPsd()?View.VISIBLE:View.GONE);
        }
        // An account from the intent overrides both sources above. If no password came with it,
        // the password field is emptied, so a cached password is not left beside a different
        // account.
        if (!TextUtils.isEmpty(mAccount)) {
            mAccountView.getEditText().setText(mAccount);
            if (TextUtils.isEmpty(mPassword)) {
                mPasswordView.getEditText().setText("");
            } else {
                mPasswordView.getEditText().setText(mPassword);
            }
        }
        if (psdClear) {
            mPasswordView.getEditText().setText("");
        }
        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "view_account_login");
    }

    @Override
    protected void initListener() {
        mTvForgetPwd.setOnClickListener(this);
    }

    private void resetViewValue(UserInfo userInfo) {
        // With neither an auto token nor a password saved, the field is emptied. Otherwise the dot
        // placeholder is shown. In both cases the show-password checkbox is unchecked and hidden.
        if (TextUtils.isEmpty(userInfo.getAutoToken()) && TextUtils.isEmpty(userInfo.getPassword())) {
            mPasswordView.getEditText().setText("");
        } else {
            mPasswordView.getEditText().setText("······");
        }
        mAccountView.getEditText().setText(userInfo.getUserAccount());
        mPasswordView.setChecked(false);
        mPasswordView.setViewVisibility(R.id.darkhorse_chk_show_pwd, View.GONE);
    }

    private void clearViewValue(UserInfo userInfo) {
        String account = mAccountView.getEditText().getText().toString();
        // The fields are cleared only when the removed account is the one currently shown. The
        // visible, checked show-password box then suits fresh typing.
        if (!TextUtils.isEmpty(account) && account.equals(userInfo.getUserAccount())) {
            mPasswordView.getEditText().setText("");
            mAccountView.getEditText().setText("");
            mPasswordView.setChecked(true);
            mPasswordView.setViewVisibility(R.id.darkhorse_chk_show_pwd, View.VISIBLE);
        }
        resetIsFirstIn();
    }

    @Override
    protected void resetIsFirstIn() {
        // Unlike the base reset to -1, this sets first entry to 1 without asking LoginManager. So
        // after clearViewValue runs, isFirstIn returns true.
        mIsFirstIn = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mContent is non-null only after initView has run, which guards against resizing before
        // the views exist.
        if (mContent != null && mNeedShowVerifyView) {
            refreshVerifyView(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The captcha row is not collapsed while the screen is finishing, so the layout is not
        // resized during exit.
        if (!isFinishing() && mContent != null && mNeedShowVerifyView) {
            refreshVerifyView(false);
        }
    }

    @Override
    public String getAccount() {
        return mAccountView.getEditText().getText().toString();
    }

    @Override
    public String getPassword() {
        return mPasswordView.getEditText().getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return mEtVerifyCode.getEditText().getText().toString();
    }

    @Override
    public String getCaptchaKey() {
        return mCaptchaKey;
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick, through the base class, runs first for every click. The dispatch below
        // then matches the forget, retry and image views by id and the back view by reference.
        super.onClick(v);
        int i = v.getId();
        if (i == mTvForgetPwd.getId()) {
            ObserverManager.getInstance().notifyObservers(
                    new EventMessage("dl_sdk_account_login_enter_forgot_psd_click", getProxyActivity()));
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_forget_pwd");
            UiUtil.startActivity(getProxyActivity(), getPackageName(), EvdelixForgetPasswordActivity.class);

        } else if (i == mTvVerifyLoadFail.getId()) {
            requestVerifyCode();

        } else if (i == mRlVerificationCode.getId()) {
            requestVerifyCode();

        } else if (v == back) {
            ObserverManager.getInstance().notifyObservers(
                    new EventMessage("dl_sdk_choose_game_account_page_back_click", getProxyActivity()));
            finish();

        }
    }

    /**
     * Stores the current fields and checkbox states for initSdkView to restore on the next visit.
     * It clears mNeedResetCache so that onDestroy keeps them.
     */
    private void saveCache() {
        mNeedResetCache = false;
        VariableStatusCache.getInstance().setLoginAccount(getAccount());
        VariableStatusCache.getInstance().setLoginPsd(getPassword());
        VariableStatusCache.getInstance().setLoginPsdShowed(mPasswordView.isPsdChecked());
        VariableStatusCache.getInstance().setCanShowPsd(mPasswordView.getChkShowPsd().getVisibility() == View.VISIBLE);
        VariableStatusCache.getInstance().setRegisterEnterVisible(mIsEnterViewVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNeedResetCache) {
            VariableStatusCache.getInstance().clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the enter-game view.
        mEnterView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The event is reported before super, because BaseActivity's onBackPressed finishes the
        // screen.
        ObserverManager.getInstance().notifyObservers(
                new EventMessage("dl_sdk_choose_game_account_page_click", getProxyActivity()));
        super.onBackPressed();
    }
}
