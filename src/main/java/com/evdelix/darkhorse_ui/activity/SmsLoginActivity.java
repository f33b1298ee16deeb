/*
 * Builds the phone/SMS login-or-register screen inside a shared container layout. SmsViewGroup
 * owns the phone and code fields, and EnterGameByLoginView owns the enter and agreement controls.
 * The activity serves as their IRegisterView, so those views read the phone as the account and the
 * SMS code as the password. Switching to the account-password screen saves the typed values to
 * VariableStatusCache and clears mNeedResetCache, so onDestroy keeps the cache for that screen;
 * any other destroy clears it. initVariable restores the saved values, fires open events gated by
 * static flags, and takes the login callback from UnionSDK.
 */
package com.evdelix.darkhorse_ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.constants.UnionCode;
import com.evdelix.core.server.account.AccountManager;
import com.evdelix.core.server.account.VariableStatusCache;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.present.IRegisterView;
import com.evdelix.darkhorse_ui.view.EnterGameByLoginView;
import com.evdelix.darkhorse_ui.view.IComponentSmsView;
import com.evdelix.darkhorse_ui.view.SmsViewGroup;

/**
 * SMS login/register screen. The phone number, code and agreement checkbox state are kept in
 * VariableStatusCache while the user switches to EvdelixAccountLoginActivity and back.
 */
public class SmsLoginActivity extends BaseEditTextActivity implements
        View.OnClickListener, IRegisterView {

    private EnterGameByLoginView mEnterView;
    private IComponentSmsView mSmsViewGroup;
    private ImageView mIvCorner;
    /**
     * Stays true until saveCache runs, and onDestroy uses it to decide whether to wipe the cached
     * phone, code and agreement state.
     */
    private boolean mNeedResetCache = true;
    private View mContent;
    private LoginManager.LoginInnerCallback mUnionCallBack;
    private AccountManager mAccountManager;

    @Override
    public String getActivityTitle() {
        // The title is set by initHead in the container layout.
        return null;
    }

    @Override
    public int getContentViewId() {
        // initVariable sets the container layout itself.
        return -1;
    }

    @Override
    public String getVerifyCode() {
        // SMS login shows no image captcha.
        return "";
    }

    @Override
    public String getCaptchaKey() {
        return "";
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.darkhorse_activity_container);
        // The SMS layout is inflated into the container set just above, so the container must be
        // set first.
        inflaterLayout(R.layout.darkhorse_activity_sms_login);

        initHead();
        mSmsViewGroup = new SmsViewGroup(this);
        mSmsViewGroup.setPhoneHintText("手机号码")
                .setSmsType("loginOrRegister").onCreate();
        mEnterView = new EnterGameByLoginView(getProxyActivity(), this, false);
        mEnterView.onCreate();
        // These values come from saveCache on an earlier switch to the account screen.
        mSmsViewGroup.setPhone(VariableStatusCache.getInstance().getPhoneLoginNum());
        mSmsViewGroup.setSms(VariableStatusCache.getInstance().getPhoneLoginSms());
        mEnterView.setChangeRegisterListener(SmsLoginActivity::onRegisterChange);
        // Switching login type saves the cache and then opens the account screen.
        mEnterView.setOnChangeTypeListener(this::onChangeType);
        mContent = findViewById(android.R.id.content);
        mIvCorner = (ImageView) findViewById(R.id.darkhorse_iv_corner);


        // The "all" events fire on every open, while each "single" event fires only while its
        // static flag in UnionCode.VariableCode is still false.
        if (isFirstIn()) {
            ObserverManager.getInstance().notifyObservers(new EventMessage(
                    "sdk_first_smslogin_all", getProxyActivity()));

            if (!UnionCode.VariableCode.sIsFirstOpenSmsLogin) {
                // The first open also sets the second-open flag. A later repeat open therefore
                // skips the second-open single event: with both flags false, this open sends
                // first_single and sets both flags true, so the check below fails next time.
                UnionCode.VariableCode.sIsFirstSecondOpenSmsLogin = true;
                UnionCode.VariableCode.sIsFirstOpenSmsLogin = true;
                ObserverManager.getInstance().notifyObservers(new EventMessage(
                        "sdk_first_smslogin_single", getProxyActivity()));
            }
        } else {
            ObserverManager.getInstance().notifyObservers(new EventMessage(
                    "sdk_second_smslogin_all", getProxyActivity()));

            if (!UnionCode.VariableCode.sIsFirstSecondOpenSmsLogin) {
                UnionCode.VariableCode.sIsFirstSecondOpenSmsLogin = true;

                ObserverManager.getInstance().notifyObservers(new EventMessage(
                        "sdk_second_smslogin_single", getProxyActivity()));
            }
        }



        mAccountManager = new AccountManager();
        // Read once from UnionSDK's static field here; a later change to that field does not reach
        // this screen.
        mUnionCallBack = UnionSDK.sLoginInnerCallback;

        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_mobile_login");
    }

    static void onRegisterChange() {
    }

    final void onChangeType(View v) {
        // saveCache must run before finish so that onDestroy sees mNeedResetCache false and keeps
        // the values.
        saveCache();
        toLoginActivity();
    }

    private void initHead() {
        findViewById(R.id.logo).setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("手机登录");
    }

    private void initQuikeView() {
        mEnterView
                .setTvQuickRegisterVisible(View.VISIBLE);
    }

    @Override
    protected void initView() {
        setConner(Conner.CONNER_USER);
        initQuikeView();

        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "view_phone_login");
    }

    @Override
    protected void initListener() {
        mIvCorner.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The content is hidden only when paused without finishing, such as when another screen
        // covers it; onResume shows it again.
        if (!isFinishing()) {
            if (mContent != null) {
                mContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setAccount(String accountStr) {
    }

    @Override
    public void setPassword(String passwordStr) {
    }

    @Override
    public String getAccount() {
        // IRegisterView callers get the phone number as the account and the SMS code as the
        // password.
        return mSmsViewGroup.getPhone();
    }

    @Override
    public String getPassword() {
        return mSmsViewGroup.getSms();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void startActivity(Class<?> targetActivityClass) {
        // Opens the target through UiUtil with the proxy activity and this package's name.
        UiUtil.startActivity(getProxyActivity(), getPackageName(), targetActivityClass);
    }

    @Override
    public Activity getActivity() {
        return getProxyActivity();
    }

    /**
     * Unlike getActivity, which returns the proxy activity, this returns this activity object
     * itself.
     */
    @Override
    public Activity getStaticActivity() {
        return this;
    }

    @Override
    public void showLoginSuccessView(String userShowName) {
        showLoginSucView(userShowName);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void toLoginActivity() {
        UiUtil.startActivity(getProxyActivity(), getPackageName(), EvdelixAccountLoginActivity.class);
        // Passing 0, 0 removes the switch animation, and finish drops this screen from the back
        // stack.
        overridePendingTransition(0, 0);
        finish();
    }

    private void saveCache() {
        mNeedResetCache = false;
        VariableStatusCache.getInstance().setPhoneLoginNum(getAccount());
        VariableStatusCache.getInstance().setPhoneLoginSms(getPassword());
        // The agreement checkbox state is cached as CHECKED or NOTCHECK from mEnterView's current
        // state.
        VariableStatusCache.getInstance()
                .setSmsAgreeChecked(mEnterView.agreeChecked() ? VariableStatusCache.CheckEnum.CHECKED :
                        VariableStatusCache.CheckEnum.NOTCHECK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exit that did not go through onChangeType clears the whole cache.
        if (mNeedResetCache) {
            VariableStatusCache.getInstance().clear();
        }
    }

    @Override
    public void hideIvClear() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to mEnterView after the base class has handled them.
        mEnterView.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Empty override: back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
