/*
 * Runs the quick-start screen. initView shows loading and asks NewAccountManager.getRegisterInfo
 * for generated credentials, then shows them once they arrive. The enter button registers those
 * credentials and logs in with them. If the stored register count has reached the configured
 * limit, it first opens VerifyCodeActivity and resumes in onActivityResult. After a successful
 * register it saves a screenshot of the credentials, records the register and passes login to
 * EvdelixLoginPresent. While the screen lives, a snapshot observer reports user screenshots. Time
 * from the first initView to onDestroy is reported as a stay event.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.PreferenceUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.present.IInputView;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.darkhorse_ui.present.manage.ScreenManager;
import com.evdelix.darkhorse_ui.present.manage.SnapShotObserver;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * Quick-start screen: it shows generated credentials, registers them when the user taps enter,
 * then logs in with them. It implements IInputView, but nothing is
 * typed here, so the input getters return null.
 */
public class AccountScreenActivity extends BaseActivity implements IInputView {


    //UI references.
    private TextView mTvPassword;
    private TextView mTvAccount;
    private Button mBtEnter;
    private View mContent;
    private TextView mTvToLogin;
    private CheckBox agreementCheck;
    private EvdelixLoginPresent mLoginPresent;
    private volatile int loadCompleteCount = 0;
    /**
     * Holds the start time in epoch seconds until onDestroy replaces it with elapsed seconds; zero
     * means not yet started, so re-running initView after a configuration change keeps the first
     * start time.
     */
    private int RESIDENCE_TIME = 0;
    /**
     * Credentials from getRegisterInfo; null until that load succeeds, and login() does nothing
     * while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Only cleared here, in onDestroy, which drops any pending callbacks or messages.
     */
    private Handler mHandler = new Handler();
    private int retryCount = 0;
    private boolean loadFail = false;
    private SnapShotObserver mSnapShotObsever;
    private boolean haveShotEventNotCansume = false;
    private boolean isResume = false;
    private TextView agreement;
    private Bitmap qrBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_account_screen);
        // A new observer is made on every initVariable call; onConfigurationChanged stops the old
        // one first so two listeners never report the same screenshot.
        mSnapShotObsever = new SnapShotObserver(that);
        mSnapShotObsever.registerCallback(new SnapShotObserver.SnapShotListener() {
            @Override
            public void onSnapShot() {
                    LogUtil.d("用户手动截图啦~, 上报统计");
                    ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_quickstart_UserScreenshot", that));
            }
        });
        mSnapShotObsever.startListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (!isFinishing() && mContent != null) {
            mContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView() {

        mContent = findViewById(android.R.id.content);
        mTvPassword = (TextView) findViewById(R.id.darkhorse_tv_screen_password);
        mTvAccount = (TextView) findViewById(R.id.darkhorse_tv_screen_account);
        mBtEnter = (Button) findViewById(R.id.darkhorse_btn_enter_game);
        mTvToLogin = (TextView) findViewById(R.id.darkhorse_tv_login);
        agreementCheck = (CheckBox) findViewById(R.id.evdelix_agreement_check);
        agreement = (TextView) findViewById(R.id.evdelix_agreement);
        // The presenter reports back through the IInputView methods below, such as
        // showLoginSuccessView and finishActivity.
        mLoginPresent = new EvdelixLoginPresent(getProxyActivity(), this);
        if(isFirstIn()){
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_quickstart_first_user",that));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_quickstart_user",that));
        // Fetches only when no credentials are held, so a configuration change shows the same
        // account instead of generating a new one.
        if (mUserInfo == null) {
            initData();
        }

        if (RESIDENCE_TIME == 0) {
            RESIDENCE_TIME = (int) (System.currentTimeMillis() / 1000);
        }
        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "view_fast_start");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSnapShotObsever != null) {
            mSnapShotObsever.stopListener();
        }
        // Order matters: initVariable sets the new layout before initView looks up views, and
        // showUserInfoView then fills the fresh TextViews from the kept mUserInfo.
        initVariable();
        initView();
        initListener();
        showUserInfoView();
    }

    private void initData() {
        UiUtil.showProgressDialog(getProxyActivity());
        // On success the credentials are stored and shown before the dialog closes; on failure the
        // dialog closes and the server message is toasted.
        NewAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    loadFail = false;
                    mUserInfo = userInfo;
                    showUserInfoView();
                    UiUtil.hideProgressDialog(getProxyActivity());
                }
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(getProxyActivity());
                showFailView(msg);
                loadFail = true;
            }
        });
    }

    private void showUserInfoView() {
        // Both the credentials and the bound views are needed, since this can run from the load
        // callback or from onConfigurationChanged.
        if (mUserInfo != null&&mTvAccount!=null) {
            mTvAccount.setText(mUserInfo.getUserAccount());
            mTvPassword.setText(mUserInfo.getPassword());
        }
    }

    private void screenshot() {
            haveShotEventNotCansume = false;
            // The toast appears only when takeScreenShot reports the image was saved.
            boolean shoted = ScreenManager.takeScreenShot(that);
            if (shoted) {
                UiUtil.showShortToast(getProxyActivity(), "已将游戏帐号信息保存到相册");
            }
    }

    private void showFailView(String msg) {
        UiUtil.showLongToast(getProxyActivity(), msg);
    }


    @Override
    protected void initListener() {
        mBtEnter.setOnClickListener(this);
        mTvToLogin.setOnClickListener(this);
        agreement.setOnClickListener(this);
    }

    /**
     * Registers the displayed account and password, then logs in with the same pair only after the
     * register callback succeeds.
     */
    private void login() {
        if (mUserInfo != null) {
            UiUtil.showProgressDialog(getProxyActivity());
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "request_auth_reigster");
            NewAccountManager.register(mUserInfo.getUserAccount(), mUserInfo.getPassword(),
                    UserInfo.TRUE
                    ,UserInfo.TRUE ,new UnionCallBack() {

                        @Override
                        public void onSuccess(Object o) {
                            // The screenshot is taken before login starts, while the credentials
                            // are still on screen.
                            screenshot();
                            AnalysisManager.newInstance().register("fast_register",mUserInfo.getUserAccount());
                            UiUtil.hideProgressDialog(getProxyActivity());
                            // Records this register; onClick compares getCurrentRegisterTimes
                            // against the stored register_times limit to decide on verification.
                            AccountVerifyManager.saveRegisterTimes(mProxyActivity, mUserInfo.getUserAccount());
                            // 登录
                            mLoginPresent.loginNormal(mUserInfo.getUserAccount(), mUserInfo.getPassword(), 1, UserInfo.IS_FROM_PAGE_REGISTER);
                            // 注册成功
                            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "register");
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.hideProgressDialog(getProxyActivity());
                            showFailView(msg);
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mBtEnter == v) {
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_enter_game");
            if(isFirstIn()){
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_quickstart_first_login",that));
            }
            // With a stored limit of 3, a current count of 3 routes through the verification
            // screen and a count of 2 registers directly.
            if (AccountVerifyManager.getCurrentRegisterTimes(mProxyActivity) >= PreferenceUtil.getInt(mProxyActivity, "register_times")) {
                verifyCode();
            } else {
                login();
            }
        } else if (mTvToLogin == v) {
            if(isFirstIn()){
                ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_quickstart_first_return",that));
            }
            EvdelixAccountLoginActivity.enter(getProxyActivity(), getPackageName());
            // Finishing here removes quick-start from the stack once the account login screen
            // opens.
            finish();
        } else if (v == agreement) {
            // Tapping the agreement text also ticks the checkbox, then opens the protocol screen
            // through the plugin manager.
            agreementCheck.setChecked(true);
            DLPluginManager.getInstance(mProxyActivity).startPluginActivity(mProxyActivity, new DLIntent(UnionSDK.getPluginPackageName(), OldProtocolActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any returning result logs in when verification
        // passed; clearing the flag afterwards stops later results from registering again.
        if (AccountVerifyManager.isVerifyPass()) {
            //验证成功
            login();
            AccountVerifyManager.setVerifyPass(false);
        }
    }

    public void verifyCode() {
        // Same request code that EvdelixLoginAccountActivity sends and checks.
        UiUtil.startActivityForResult(getProxyActivity(), getPackageName(), VerifyCodeActivity.class, 2147483644);
    }

    /**
     * 按返回键不产生任何效果
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns the start time into seconds spent; for a start of 1000 and a destroy at 1045 this
        // gives 45, reported as "sdk_quickstart_stay_45".
        RESIDENCE_TIME = (int) (System.currentTimeMillis() / 1000 - RESIDENCE_TIME);
        LogUtil.d("停留时长: " + RESIDENCE_TIME);
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_quickstart_stay_" + RESIDENCE_TIME, that));
        mSnapShotObsever.stopListener();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setAccount(String account) {

    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public String getAccount() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void startActivity(Class<?> cls) {

    }

    @Override
    public Activity getActivity() {
        return getProxyActivity();
    }

    @Override
    public Activity getStaticActivity() {
        // Returns the plugin instance itself, while getActivity returns the host proxy activity.
        return this;
    }

    @Override
    public void showLoginSuccessView(String userShowName) {
        showLoginSucView(userShowName);
    }
}
