/*
 * Takes a new password twice and, depending on intent extras, either resets a forgotten password
 * or finishes phone registration and logs in. initView reads the isForgetPassword, isBindPhone and
 * isLoginPhone flags and the two inner EditTexts; onClick requires both entries to be non-empty
 * and equal before choosing a route. The reset path sends the phone and sms extras to
 * NewAccountManager.forgetPassword and opens account login on success. The registration path
 * registers with the phone and verifyCode extras, stores the account locally and reports the login
 * through the SDK callback.
 */
package com.evdelix.darkhorse_ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.AnalysisManager;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.SdkInfo;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.db.UserDao;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.interfaces.UnionCallBackWithCode;
import com.evdelix.core.server.account.AccountVerifyManager;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.login.LoginManager;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.AppUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.darkhorse_ui.view.CustomEditText;

public class EvdelixSetPasswordActivity extends EvdelixBaseActivity {

    private View enter_game;
    /**
     * Set from the isLoginPhone extra; together with isBindPhone it decides whether registration
     * runs.
     */
    boolean isLoginPhone;
    private boolean isForgetPassword;
    private boolean isBindPhone;
    private EditText password_input;
    private EditText password_input2;

    /**
     * Wrapper views; password_input and password_input2 are their inner EditTexts, read on each
     * click.
     */
    private CustomEditText mCusPsdView1;
    private CustomEditText mCusPsdView2;

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_activity_set_password_member;
    }

    @Override
    public String getActivityTitle() {
        return "设置密码";
    }

    @Override
    protected void initView() {

        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(),"dl_sdk_set_password_pager_first")){
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_set_password_pager_first",getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_set_password_pager_all",getProxyActivity()));


        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "view_set_pwd");
        isForgetPassword = getIntent().getBooleanExtra("isForgetPassword", false);
        isBindPhone = getIntent().getBooleanExtra("isBindPhone", false);
        isLoginPhone = getIntent().getBooleanExtra("isLoginPhone", false);
        enter_game = findViewById(R.id.evdelix_enter_game);

        mCusPsdView1 = (CustomEditText) findViewById(R.id.cus_et_psd_one);
        mCusPsdView2 = (CustomEditText) findViewById(R.id.cus_et_psd_two);

        password_input = mCusPsdView1.getEditText();
        password_input2 = mCusPsdView2.getEditText();
    }

    @Override
    protected void initListener() {
        enter_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        UiUtil.onClick(getProxyActivity(),v);
        // The sure event is sent for any click that reaches here, before the check that the view
        // is enter_game.
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_set_password_pager_sure",getProxyActivity()));
        if (v == enter_game) {
            String password1 = password_input.getText().toString().trim();
            String password2 = password_input2.getText().toString().trim();

            // Both entries are trimmed first, so input of only spaces counts as empty.
            if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
                UiUtil.showShortToast(mProxyActivity, "密码不能为空");
                return;
            }
            if (!password1.equals(password2)) {
                UiUtil.showShortToast(mProxyActivity, "两次密码不一致");
                return;
            }

            // isForgetPassword wins over the other flags; registration runs only when isLoginPhone
            // is true and isBindPhone false, and other combinations do nothing after the match
            // check.
            if (isForgetPassword) {
                performRequest();
            } else if (!isBindPhone && isLoginPhone) {
                // The rule check here and the registration below use the trimmed
                // password1.
                if (!UiUtil.validatePassword(getProxyActivity(), password1))
                    return;
                String phone = getIntent().getStringExtra("phone");
                String verifyCode = getIntent().getStringExtra("verifyCode");
                toRegisterAndLogin(phone, verifyCode,password1);
            }

        }
    }

    /**
     * Shows a progress dialog that both callbacks hide before they report the result.
     */
    private void toRegisterAndLogin(final String phone, String verifyCode,final String password) {
        UiUtil.showProgressDialog(getProxyActivity());
        // LoginManager is given the activity before the request is sent.
        LoginManager.getInstance().setActivity(mProxyActivity);
        NewAccountManager.registerByTelAndVerifyCode(phone, verifyCode, password, UserInfo.FALSE, new UnionCallBackWithCode<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                AccountVerifyManager.saveRegisterTimes(mProxyActivity, phone);
                UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "register");
                NewAccountManager.checkActGift(SdkInfo.getInstance().getAppId(), loginResponse.getGameUserList());
                AnalysisManager.newInstance().register("mobile");
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(mProxyActivity, "登录成功");
                // Deleting the phone before adding it leaves one stored row per phone, holding the
                // md5Password hash and not the raw text.
                UserDao.getInstance(getProxyActivity()).delete(phone);
                UserDao.getInstance(getProxyActivity()).add(phone, NewAccountManager.md5Password(password));
                UserDao.getInstance(mProxyActivity).updateUserInfo(loginResponse.getUnionUserAccount(), loginResponse.getUnionUserId(), AppUtil.getAppName(mProxyActivity));
                UserDao.getInstance(getProxyActivity()).updateExtra(phone, "手机登录", 0, SdkInfo.getInstance().getAppId());
                NewAccountManager.setCurrentAccount(getProxyActivity(), phone);
                // Saves the returned auto-login token under the phone, so a later login for this
                // phone can use it.
                NewAccountManager.addAutoLoginToken(getProxyActivity(), phone, loginResponse.getAutoLoginToken());
                // Opens the host screen with the display name, then reports success through the
                // SDK's inner login callback before setting lastLoginType and calling loginSucc.
                HostProxyActivity.enter(mProxyActivity, loginResponse.getUserShowName(), 1);
                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                EvdelixLoginPresent.lastLoginType = 2;

                EvdelixLoginPresent.loginSucc(mProxyActivity);
            }

            // The server message is shown as is; local storage is left unchanged.
            @Override
            public void onFailure(String s, int i) {
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(getProxyActivity(), s);
            }
        });
    }

    /**
     * Reads only the first field, which the click handler has already checked equals the second.
     */
    private void performRequest() {
        String phone = getIntent().getStringExtra("phone");
        String sms = getIntent().getStringExtra("sms");

        String trim = password_input.getText().toString().trim();

        // 验证用户名与密码
        if(!UiUtil.validateTel(getProxyActivity(),phone)||!UiUtil.validatePassword(getProxyActivity(),trim))return;
        UiUtil.showProgressDialog(getProxyActivity());
        NewAccountManager.forgetPassword(phone, trim,sms, new UnionCallBack() {

            @Override
            public void onSuccess(Object data) {
                UmengAnalysisManager.newInstance().onEvent(getProxyActivity(),"state_find_pwd_success");
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(getProxyActivity(), "密码修改成功～");
                // On success opens account login for the same phone.
                EvdelixAccountLoginActivity.enter(mProxyActivity, phone, getPackageName());
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(getProxyActivity(), errorMsg);
            }

        });
    }

}
