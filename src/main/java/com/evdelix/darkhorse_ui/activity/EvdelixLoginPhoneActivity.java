/*
 * Runs a phone-number and SMS-code login screen that either logs in or sends the user on to
 * registration. Pressing the code button validates the number, asks the server whether it is
 * registered, stores the answer in telExist, then requests a code tagged "login" or "register" and
 * starts a 60-second countdown that locks the phone field. Pressing enter validates both fields
 * and, by telExist, either calls the presenter's loginSms or verifies the code and opens
 * EvdelixSetPasswordActivity. telExist stays false until a registration check succeeds, so
 * pressing enter without requesting a code takes the registration path. The countdown timer is
 * shared by the request callbacks, its own ticks and onDestroy.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.UserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.present.EvdelixLoginPresent;
import com.evdelix.darkhorse_ui.view.CustomEditText;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * Phone and SMS login screen. A registered number logs in directly with the code. An unknown
 * number has the code verified, then goes to EvdelixSetPasswordActivity to set a password and
 * register.
 */
public class EvdelixLoginPhoneActivity extends EvdelixBaseActivity {
    private CustomEditText cusPhoneView;
    private CustomEditText cusAuthCodeView;
    public static final String ACCOUNT = "account";

    TextView get_msg_code;
    private EditText phone_input;
    private EditText msg_input;
    private Button btn_enter;
    /**
     * Only a successful checkTelExist writes this. Editing the number afterwards does not clear
     * it, so the enter branch follows the last number that was checked.
     */
    private boolean telExist = false;
    private EvdelixLoginPresent present;

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick and onFinish stop writing to views once the screen is
        // gone. The timer is created with the instance, so it is never null here.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public String getActivityTitle() {
        // Side effect: every title lookup resets EvdelixLoginPresent.lastLoginType to 0.
        // EvdelixSetPasswordActivity sets it to 2 after a phone registration.
        EvdelixLoginPresent.lastLoginType=0;
        return "手机短信登录";
    }

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_activity_phone_login_member;
    }

    @Override
    protected void initView() {
        // The "first" event is sent only while hasReportFirstEvent reports it unsent. The "all"
        // event below is sent on every open.
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_open_phone_login_pager_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_phone_login_pager_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_phone_login_pager_all", getProxyActivity()));
        UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "view_phone_login");

        present = new EvdelixLoginPresent(getProxyActivity(), this);

        cusPhoneView = (CustomEditText) findViewById(R.id.cus_et_phone);
        cusAuthCodeView = (CustomEditText) findViewById(R.id.cus_et_sms);
        get_msg_code = (TextView) findViewById(R.id.evdelix_get_msg_code);
        phone_input = cusPhoneView.getEditText();
        msg_input = cusAuthCodeView.getEditText();
        btn_enter = (Button) findViewById(R.id.evdelix_btn_enter_game);
        // Prefills the number from the ACCOUNT extra. A missing or empty extra leaves the field
        // blank.
        String mAccount = getIntent().getStringExtra(ACCOUNT);
        if (!TextUtils.isEmpty(mAccount)) {
            phone_input.setText(mAccount);
        }
    }

    @Override
    protected void initListener() {
        get_msg_code.setOnClickListener(this);
        btn_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this, v);
        // The code button is matched by reference and the enter button by id. Both routes need
        // checkInput to pass before any network call.
        if (v == get_msg_code) {
            if (checkInput()) {
                ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_phone_login_send_sms_click", getProxyActivity()));
                checkTelExist();
            }

        } else if (v.getId() == btn_enter.getId()) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_phone_login_click_first", getProxyActivity()));

            // The code is read once here and captured by the callback below, so later edits to the
            // field do not change what is passed on.
            String msgCode = msg_input.getText().toString().trim();

            if (checkInput() && checkMsg()) {
                UiUtil.showProgressDialog(getProxyActivity());
                // true means the number was found registered and logs in directly. false,
                // including when no check ever ran, verifies the code first and then goes to
                // password setup.
                if (this.telExist) {
                    present.loginSms(phone_input.getText().toString().trim(), msgCode, 1, UserInfo.IS_FROM_PAGE_LOGIN);
                } else {
                    // On success, the phone and code are handed on as the "phone" and "verifyCode"
                    // extras with isLoginPhone true. EvdelixSetPasswordActivity reads exactly these
                    // keys.
                    NewAccountManager.verifyCheck2(phone_input.getText().toString().trim(), msgCode, "loginOrRegister", new UnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            DLIntent dlIntent = new DLIntent(getPackageName(), EvdelixSetPasswordActivity.class);
                            dlIntent.putExtra("isLoginPhone", true);
                            dlIntent.putExtra("phone", phone_input.getText().toString().trim());
                            dlIntent.putExtra("verifyCode", msgCode);
                            DLPluginManager.getInstance(mProxyActivity).startPluginActivity(mProxyActivity, dlIntent);
                            // The progress dialog shown before verifyCheck2 is hidden on both
                            // outcomes, here after the next activity is launched.
                            UiUtil.hideProgressDialog(getProxyActivity());
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToast(getProxyActivity(), msg);
                            UiUtil.hideProgressDialog(getProxyActivity());
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows a progress dialog that both callbacks hide. A code is requested only on success, so a
     * failed check leaves telExist unchanged and sends nothing.
     */
    private void checkTelExist() {
        UiUtil.showProgressDialog(mProxyActivity);
        NewAccountManager.checkTelExists(phone_input.getText().toString().trim(), new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean registed) {
                UiUtil.hideProgressDialog(mProxyActivity);
                telExist = registed;
                // The registration result picks the event name that requestVerifyCode sends with
                // the number.
                String s = telExist ? "login" : "register";
                getAuthCode(s);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mProxyActivity);
                UiUtil.showLongToast(getProxyActivity(), msg);
                LogUtil.d(msg);
            }
        });

    }

    /**
     * 获取短信验证码
     */
    private void getAuthCode(String unionEvent) {
        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_get_auth_code");
        String phoneText = phone_input.getText().toString().trim();
        if (checkInput()) {
            if (UiUtil.validateTel(getProxyActivity(), phoneText)) {
                UiUtil.showProgressDialog(mProxyActivity);
                NewAccountManager.requestVerifyCode(phoneText, unionEvent, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Both callbacks post to the UI thread because they touch views and the
                        // timer.
                        getProxyActivity().runOnUiThread(() -> {
                            countDownTimer.start();
                            UiUtil.showShortToast(getProxyActivity(), "验证码已发送，请注意查收");
                            UiUtil.hideProgressDialog(mProxyActivity);
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        getProxyActivity().runOnUiThread(() -> {
                            UiUtil.hideProgressDialog(mProxyActivity);
                            UiUtil.showShortToast(getProxyActivity(), msg);
                            // On failure the countdown is cancelled and the button re-enabled at
                            // once, so the user can retry without waiting 60 seconds.
                            countDownTimer.cancel();
                            get_msg_code.setText("获取验证码");
                            enableAuthCode();
                        });
                    }
                });
            }
        }
    }

    /**
     * Sets the label to "重新发送" after any caller's own text, so onFinish and the failure path both
     * end showing it. It does not change msg_input, which stays enabled from the countdown.
     */
    final void enableAuthCode() {
        phone_input.setEnabled(true);
        get_msg_code.setEnabled(true);
        get_msg_code.setText("重新发送");
    }

    /**
     * Locks the number while a code is pending, so the number checked and sent matches the one
     * verified on enter.
     */
    private void unEnableAuthCode() {
        phone_input.setEnabled(false);
        msg_input.setEnabled(true);
        get_msg_code.setEnabled(false);
    }

    /**
     * 60000 ms total with a tick every 1000 ms. Each tick shows whole seconds by integer division:
     * with 45300 ms left the label reads "45秒后重发".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_msg_code.setText((millisUntilFinished / 1000) + "秒后重发");
            // Reapplied on every tick, so the fields stay locked for the whole countdown.
            unEnableAuthCode();
        }

        @Override
        public void onFinish() {
            get_msg_code.setText("获取验证码");
            enableAuthCode();
        }
    };

    /**
     * An empty number shows a prompt and fails. Otherwise the result comes wholly from
     * UiUtil.validateTel on the untrimmed text.
     */
    private boolean checkInput() {
        boolean pass;
        if (TextUtils.isEmpty(phone_input.getText())) {
            UiUtil.showShortToast(mProxyActivity, "请先输入手机号");
            pass = false;
        } else {
            pass = UiUtil.validateTel(mProxyActivity, phone_input.getText().toString());
        }
        return pass;
    }


    /**
     * Checks only that the trimmed code is non-empty: a code of just spaces fails, and any
     * non-blank text passes to the server.
     */
    private boolean checkMsg(){
        String msgCode = msg_input.getText().toString().trim();
        boolean pass;
        if (TextUtils.isEmpty(msgCode)) {
            UiUtil.showShortToast(mProxyActivity, "请先输入验证码");
            pass= false;
        }else {
            pass= true;
        }
        return  pass;
    }
}
