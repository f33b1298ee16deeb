/*
 * Phone binding runs in two steps. Tapping the code button runs getAuthCode, and checkInput gates
 * it. Typing the sixth code character later runs afterTextChanged, which calls verifyCheck2 and
 * then toSetPassword. The shared countDownTimer links the two steps: a successful code request
 * starts it, its ticks lock the phone field, its onFinish unlocks it, and onDestroy cancels it.
 * Both server calls use the "bindTel" purpose, so the phone number sent for the code and the one
 * verified must match.
 */
package com.evdelix.darkhorse_ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelix.core.UnionSDK;
import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.common.bean.IsSetPwdResult;
import com.evdelix.core.common.constants.Url;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.server.observer.EventMessage;
import com.evdelix.core.server.observer.ObserverManager;
import com.evdelix.core.utils.ConfigUtils;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.dynamicload.internal.DLIntent;
import com.evdelix.dynamicload.internal.DLPluginManager;

/**
 * Phone verification screen. It requests a code, checks it as soon as six characters are typed,
 * then opens EvdelixSetPasswordActivity with the phone, token and code.
 */
public class EvdelixLoginBindActivity extends EvdelixBaseActivity implements TextWatcher {

    private EditText phone_input;
    private TextView tmp_canccel;
    private TextView tmp_sure;
    private TextView evdelix_contract;
    private TextView get_msg_code;
    private TextView tmp_msg;
    private EditText msg_input;

    /**
     * Opens this screen through the plugin manager for a result, with the account in the "account"
     * extra, so the caller receives its own requestCode back when the screen finishes.
     */
    public static void enter(Context context, String account, int requestCode) {
        DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixLoginBindActivity.class);
        dlIntent.putExtra("account", account);
        DLPluginManager.getInstance(context).startPluginActivityForResult(context, dlIntent, requestCode);
    }

    @Override
    public String getActivityTitle() {
        return "验证手机号";
    }

    @Override
    public int getContentViewId() {
        // Chooses between two layouts with ConfigUtils.isSdkSwitchXiyou(), so both layouts must
        // contain every view id looked up in initView.
        return ConfigUtils.isSdkSwitchXiyou() ? R.layout.xiyou_layout_phone : R.layout.evdelix_layout_phone;
    }

    @Override
    protected void initView() {
        // The phone number is read from the view with id evdelix_password_input, not from a
        // phone-named id.
        phone_input = (EditText) findViewById(R.id.evdelix_password_input);
        msg_input = (EditText) findViewById(R.id.evdelix_msg_input);
        get_msg_code = (TextView) findViewById(R.id.evdelix_get_msg_code);
        evdelix_contract = (TextView) findViewById(R.id.evdelix_contact);
        // The contact link is always shown on this screen.
        evdelix_contract.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // This activity is its own click listener and text watcher, so clicks go to onClick and
        // code edits go to afterTextChanged.
        get_msg_code.setOnClickListener(this);
        msg_input.addTextChangedListener(this);
        evdelix_contract.setOnClickListener(this);
        // Six-character code and eleven-character phone. afterTextChanged relies on the code field
        // never holding more than six characters.
        msg_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        phone_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onClick(View v) {
        // UiUtil.onClick runs for every click before the two checks below. Those checks are
        // separate ifs, so both are tested on each click.
        UiUtil.onClick(this, v);
        if (v == get_msg_code) {
            getAuthCode();
        }
        if (v == evdelix_contract) {
            // The contact link sends one observer event, opens Url.KEFU in the browser and records
            // two analytics events.
            ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_forget_forgetaccount", getProxyActivity()));
            UiUtil.jumpToBrowser(getProxyActivity(), Url.KEFU);
            LogUtil.d("联系客服");
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_find_account");//找回账号
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_contact_service");//联系客服
        }
    }

    /**
     * 60-second resend lock with one tick per second. It is started only after a code request
     * succeeds.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59500 ms shows 59.
            get_msg_code.setText(millisUntilFinished / 1000 + "秒后重发");
            // Each tick keeps the button and the phone field disabled, so the number cannot change
            // while a code is pending. onFinish unlocks both.
            unEnableAuthCode();
        }

        @Override
        public void onFinish() {
            enableAuthCode();
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching the views after the screen
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * A code is requested only when checkInput passes. The countdown starts only in onSuccess, so
     * after a failed request the button stays enabled and the user can try again at once.
     */
    private void getAuthCode() {
        if (checkInput()) {
            UmengAnalysisManager.newInstance().onEvent(getProxyActivity(), "click_get_auth_code");
            // The number is trimmed before it is sent here, while afterTextChanged sends the field
            // text exactly as typed.
            String phoneText = phone_input.getText().toString().trim();
            UiUtil.showProgressDialog(mProxyActivity);
            NewAccountManager.requestVerifyCode(phoneText, "bindTel", new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UiUtil.hideProgressDialog(mProxyActivity);
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialog(mProxyActivity);
                    UiUtil.showShortToast(mProxyActivity, msg);
                }
            });
        }
    }

    /**
     * Returns true only when the field is not empty and UiUtil.validateTel accepts the number.
     * Both getAuthCode and afterTextChanged depend on this result.
     */
    private boolean checkInput() {
        boolean isTrue = false;
        // An empty phone shows a prompt. Otherwise UiUtil.validateTel decides.
        if (TextUtils.isEmpty(phone_input.getText())) {
            UiUtil.showShortToast(mProxyActivity, "请先输入手机号");
        } else if (UiUtil.validateTel(mProxyActivity, phone_input.getText().toString())) {
            isTrue = true;
        }

        return isTrue;
    }

    /**
     * Runs when the 60-second lock ends. It re-enables the code button with the resend label and
     * unlocks the phone field.
     */
    final void enableAuthCode() {
        get_msg_code.setEnabled(true);
        get_msg_code.setText("重新发送");
        phone_input.setEnabled(true);
    }

    /**
     * Each timer tick calls this method, so the locked state is applied again every second until
     * onFinish.
     */
    private void unEnableAuthCode() {
        get_msg_code.setEnabled(false);
        // The code field becomes editable once a code has been sent.
        msg_input.setEnabled(true);
        phone_input.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Verification starts as soon as the sixth character is typed. The phone is validated
        // again first, and nothing is sent if it fails.
        if (s.length() == 6) {
            String phone = phone_input.getText().toString();
            String sms = msg_input.getText().toString();
            if (checkInput()) {
                UiUtil.showProgressDialog(getProxyActivity());
                // Checks the phone and code pair for the "bindTel" purpose. Only a successful
                // check moves on to toSetPassword, and a failure shows the server message as a
                // toast.
                NewAccountManager.verifyCheck2(phone, sms, "bindTel", new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // toSetPassword receives the current account and the phone read when the
                        // sixth character was typed.
                        toSetPassword(NewAccountManager.getCurrentAccount(getProxyActivity()),phone);
                        UiUtil.hideProgressDialog(getProxyActivity());
                    }

                    @Override
                    public void onFailure(String s) {
                        UiUtil.hideProgressDialog(getProxyActivity());
                        UiUtil.showShortToast(getProxyActivity(), s);
                    }
                });
            }
        }
    }

    /**
     * Asks the server whether a password is set. The token from that answer is forwarded whatever
     * else the result holds, and a failure shows errMsg as a toast.
     */
    private void toSetPassword(String account, String phone){
        NewAccountManager.isSetPassword(new UnionCallBack<IsSetPwdResult>() {
            @Override
            public void onSuccess(IsSetPwdResult bean) {
                UiUtil.hideProgressDialog(mProxyActivity);
                // The set-password screen receives the bound phone, the token from this result and
                // the typed code as extras.
                DLIntent dlIntent = new DLIntent(UnionSDK.getPluginPackageName(), EvdelixSetPasswordActivity.class);
                dlIntent.putExtra("isBindPhone", true);
                dlIntent.putExtra("phone", phone);
                dlIntent.putExtra("token", bean.getToken());
                // The code is read from the field when this callback runs, not when it was
                // verified.
                dlIntent.putExtra("verifyCode",msg_input.getText().toString());
                DLPluginManager.getInstance(mProxyActivity).startPluginActivity(mProxyActivity, dlIntent);
            }

            @Override
            public void onFailure(String errMsg) {
                UiUtil.hideProgressDialog(getProxyActivity());
                UiUtil.showShortToast(getProxyActivity(), errMsg);
            }
        });
    }
}
