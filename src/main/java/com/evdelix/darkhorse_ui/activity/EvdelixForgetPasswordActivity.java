/*
 * Collects a phone number and an SMS code, first asking the server to send a reset code and then
 * checking the code with the server before moving on. The send button is locked by a 60 s timer
 * that starts only after a send succeeds, and the phone field stays locked while it runs;
 * onDestroy cancels it. The contact link, send button and next button all route to one onClick,
 * which also reports analytics events for each of them.
 */
package com.evdelix.darkhorse_ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.view.CustomEditText;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * Step one of password reset: verify the phone with an SMS code, then open
 * EvdelixSetPasswordActivity with the phone and code.
 */
public class EvdelixForgetPasswordActivity extends EvdelixBaseActivity {

    /**
     * Wrapper views whose inner EditTexts are read as phone_input and msg_input.
     */
    private CustomEditText mCusPhone;
    private CustomEditText mCusSms;
    private View evdelix_contact;

    private TextView get_msg_code;
    private EditText msg_input;
    private Button btn_next;
    private EditText phone_input;



    /**
     * 60 s countdown that ticks every second. Integer division truncates, so 59500 ms shows as 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_msg_code.setText(millisUntilFinished / 1000 + "秒后重发");
            // Runs on every tick to keep the phone field locked, so the code that was sent still
            // matches the number shown.
            unEnableAuthCode();
        }

        @Override
        public void onFinish() {
            enableAuthCode();
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling first stops later ticks from touching this page's views after it is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public String getActivityTitle() {
        return "找回密码";
    }

    @Override
    public int getContentViewId() {
        return R.layout.evdelix_forgot_psd_phone;
    }

    @Override
    protected void initView() {
        // The first-visit event is sent only when hasReportFirstEvent says it has not been
        // reported yet; the all-visits event is sent every time.
        if (!ObserverManager.hasReportFirstEvent(getProxyActivity(), "dl_sdk_open_forget_psd_pager_first")) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_forget_psd_pager_first", getProxyActivity()));
        }
        ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_open_forget_psd_pager_all", getProxyActivity()));
        UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "view_find_pwd");
        mCusPhone = (CustomEditText) findViewById(R.id.cus_et_phone_forgot);
        mCusSms = (CustomEditText) findViewById(R.id.cus_et_sms_forgot);
        evdelix_contact = findViewById(R.id.evdelix_contact);
        phone_input = mCusPhone.getEditText();
        msg_input = mCusSms.getEditText();
        get_msg_code = (TextView) findViewById(R.id.evdelix_get_msg_code_forgot);
        btn_next = (Button) findViewById(R.id.evdelix_btn_next);
        evdelix_contact.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        evdelix_contact.setOnClickListener(this);
        get_msg_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick runs for every click before the view is matched.
        UiUtil.onClick(this, v);
        if (v == evdelix_contact) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_forget_psd_forgetaccount", getProxyActivity()));
            UiUtil.jumpToBrowser(getProxyActivity(), "https://kefu.support.example/Index/resetpassword");
            LogUtil.d("联系客服");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_find_account");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_contact_service");
        } else if (v == get_msg_code) {
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_forget_psd_pager_get_auth_code", getProxyActivity()));
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_get_auth_code");
            getAuthCode();
        } else if (v == btn_next) {
            // The code is read before the confirm event is sent, so that event fires even when the
            // length check below fails.
            String msgCode = msg_input.getText().toString().trim();
            ObserverManager.getInstance().notifyObservers(new EventMessage("dl_sdk_forget_psd_pager_sure", getProxyActivity()));
            // Exactly 6 characters are required after trimming. The phone is only checked after
            // that.
            if (msgCode.length() == 6) {
                if (checkInput()) {
                    // Server verification uses the trimmed phone and code. On success they go to
                    // the next page under "phone" and "sms", the keys EvdelixSetPasswordActivity
                    // reads for a reset.
                    NewAccountManager.verifyCheck(phone_input.getText().toString().trim(), msgCode, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // This page is not finished, so going back from the next page returns
                            // here.
                            DLIntent dlIntent = new DLIntent(getPackageName(),
                                    EvdelixSetPasswordActivity.class);
                            dlIntent.putExtra("isForgetPassword", true);
                            dlIntent.putExtra("phone", phone_input.getText().toString().trim());
                            // The code is read again from the field rather than reusing msgCode.
                            // Both values are trimmed the same way.
                            dlIntent.putExtra("sms", msg_input.getText().toString().trim());
                            DLPluginManager.getInstance(mProxyActivity).
                                    startPluginActivity(mProxyActivity, dlIntent);
                        }

                        @Override
                        public void onFailure(String s) {
                            UiUtil.showShortToast(mProxyActivity, s);
                        }
                    });
                }
            } else {
                // For example "12345" or "1234567" ends here, with no server call.
                Toast.makeText(mProxyActivity, "请输入6位验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nothing happens if the phone is invalid. The dialog is closed on both outcomes, and the
     * countdown starts only after a successful send.
     */
    private void getAuthCode() {
        if (checkInput()) {
            // The number is read after checkInput passed, so the code is sent to the number that
            // was just checked.
            final String phoneNumber = phone_input.getText().toString().trim();
            UiUtil.showProgressDialog(mProxyActivity);
            // "resetPassword" is passed as the purpose argument, and the progress dialog stays up
            // until a callback hides it.
            NewAccountManager.requestVerifyCode(phoneNumber, "resetPassword", new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UiUtil.showShortToast(mProxyActivity, "已发送验证码");
                    UiUtil.hideProgressDialog(mProxyActivity);
                    // The timer locks the send button and phone field from its first tick on.
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToast(mProxyActivity, msg);
                    UiUtil.hideProgressDialog(mProxyActivity);
                }
            });
        }
    }

    /**
     * An empty phone shows a prompt and returns false; otherwise the result of UiUtil.validateTel
     * is returned.
     */
    private boolean checkInput() {
        boolean isValid = false;
        String phoneNumber = phone_input.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            UiUtil.showShortToast(mProxyActivity, "请先输入手机号");
        } else {
            // validateTel alone decides whether a non-empty number is accepted.
            isValid = UiUtil.validateTel(mProxyActivity, phoneNumber);
        }
        return isValid;
    }


    /**
     * Called when the countdown ends. It unlocks the phone field and lets a new code be requested.
     */
    final void enableAuthCode() {
        get_msg_code.setEnabled(true);
        get_msg_code.setText("重新发送");
        phone_input.setEnabled(true);
    }


    /**
     * Keeps the code field editable while locking the phone field and the send button.
     */
    private void unEnableAuthCode() {
        get_msg_code.setEnabled(false);
        msg_input.setEnabled(true);
        phone_input.setEnabled(false);
    }

}
