/*
 * Wires an SMS verification widget onto views that already exist in the host activity's layout: a
 * phone field with a clear icon, a code field and a send-code button. The views are looked up in
 * initVariable, configured in initView and given handlers in initListener, so that order is needed
 * and the fluent setters must be called before the last two run. A button click checks the number,
 * disables the button for a 60-second countdown and asks NewAccountManager for a code, then shows
 * a toast chosen by the response's ret value.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdelix.core.common.analysis.UmengAnalysisManager;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.account.NewAccountManager;
import com.evdelix.core.utils.LogUtil;
import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_res.R;
import com.evdelix.darkhorse_ui.activity.BaseActivity;
import com.evdelix.dynamicload.DLBasePluginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 组合控件，组合短信倒计时，输入框
 */
public class SmsViewGroup extends IComponentSmsView implements View.OnFocusChangeListener {

    private Activity mActivity;
    /**
     * Set only when the host is a DLBasePluginActivity and left null otherwise. Dialogs, toasts
     * and analytics use it, while view lookups use mActivity.
     */
    Activity mProxyActivity;
    Button mBtnVerifyCode;

    private EditText mEtxVerifyCode;

    private EditText mEtxTel;
    private ImageView mIvClearTel;

    private String smsType = "";
    private boolean showCloseView = true;

    private String mTextHint;

    private View.OnClickListener mOnSmsClickListener;


    public SmsViewGroup(Activity mActivity) {
        this.mActivity = mActivity;
        if (mActivity instanceof DLBasePluginActivity) {
            mProxyActivity = ((DLBasePluginActivity) mActivity).getProxyActivity();
        }
    }

    /**
     * Each later method dereferences these fields, so this lookup must run first and every id must
     * exist in the activity's layout.
     */
    @Override
    protected void initVariable() {
        mEtxTel = (EditText) mActivity.findViewById(R.id.darkhorse_etx_tel);
        mIvClearTel = (ImageView) mActivity.findViewById(R.id.darkhorse_iv_clear_tel);
        mEtxVerifyCode = (EditText) mActivity.findViewById(R.id.darkhorse_etx_verify_code);
        mBtnVerifyCode = (Button) mActivity.findViewById(R.id.darkhorse_btn_verify_code);
    }


    /**
     * mTextHint is read here once, so setPhoneHintText has an effect only if it is called before
     * this runs.
     */
    @Override
    protected void initView() {
        mIvClearTel.setVisibility(View.GONE);
        mEtxTel.setHint(mTextHint);
        mEtxTel.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * showCloseView is read once here: if it is false, the clear icon gets no click handler and no
     * text watcher. The focus listener is still attached, so the icon can still appear on focus.
     */
    @Override
    protected void initListener() {
        if (showCloseView) {
            mEtxTel.addTextChangedListener(new SmsTextWatch());
            mIvClearTel.setOnClickListener(v -> {
                mEtxTel.setText("");
            });
        }
        // The click goes to UiUtil first, then to any external listener, and only then is the
        // request sent.
        mBtnVerifyCode.setOnClickListener(v -> {
            UiUtil.onClick(mProxyActivity, v);
            if (mOnSmsClickListener != null) {
                mOnSmsClickListener.onClick(mBtnVerifyCode);
            }
            getAuthCode();
        });
        mEtxTel.setOnFocusChangeListener(this);
    }


    /**
     * 获取验证码
     */
    private void getAuthCode() {
        String asxTel = mEtxTel.getText().toString().trim();
        // An empty or blank number only shows a toast and returns, so the button stays enabled and
        // no countdown starts.
        if (TextUtils.isEmpty(asxTel)) {
            UiUtil.showShortToast(mProxyActivity, "请先输入手机号");
            return;
        }
        if (UiUtil.validateTel(mProxyActivity, asxTel)) {
            // The button is disabled and the countdown started before the request is sent. It
            // therefore stays locked for the full 60 seconds whether the request succeeds, fails
            // or throws.
            unEnableAuthCode();
            countDownTimer.start();
            UiUtil.showProgressDialog(mProxyActivity);
            NewAccountManager.requestVerifyCode(asxTel, smsType, new UnionCallBack<String>() {
                @Override
                public void onSuccess(String message) {
                    UiUtil.hideProgressDialog(mProxyActivity);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        LogUtil.d("获取验证码返回 = " + jsonObject.toString());
                        // getInt throws if "ret" is missing or not a number, and the catch below
                        // reports that as a request error.
                        int ret = jsonObject.getInt("ret");
                        String data = jsonObject.optString("data");
                        switch (ret) {
                            case 0:
                                UiUtil.showLongToast(mActivity, "验证码已经发送，请注意查收");
                                break;
                            case 1:
                                UiUtil.showShortToast(mActivity, "验证码已经发送，请注意查收");
                                break;
                            // With ret 2, data is parsed again as JSON and its "error" string is
                            // shown as the toast text.
                            case 2:
                                JSONObject dataJsonObject = new JSONObject(data);
                                String error = dataJsonObject.getString("error");
                                UiUtil.showShortToast(mActivity, error);
                                break;
                            case -200:
                                UiUtil.showShortToast(mActivity, "手机号在存白名单内，不允许注册");
                                break;
                            case -1000:
                                UiUtil.showShortToast(mActivity, "系统异常");
                                break;
                            case 111:
                                // With ret 111, the raw data string is passed on without being
                                // parsed here.
                                NewAccountManager.forbidden(mProxyActivity, data);
                                break;
                            default:
                                UiUtil.showShortToast(mActivity, "接口调用失败，errorCode = " + ret);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        UiUtil.showShortToast(mProxyActivity, "网络异常，请求错误！" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(String message) {
                    UiUtil.hideProgressDialog(mProxyActivity);
                    UiUtil.showShortToast(mProxyActivity, "网络异常，请求错误！" + message);
                }
            });

            // Logged once per validated click, right after the request is issued rather than when
            // it answers.
            UmengAnalysisManager.newInstance().onEvent(mProxyActivity, "click_get_auth_code");
        }
    }


    /**
     * Counts 60 seconds in 1-second ticks. Integer division truncates, so 59,400 ms left shows as
     * 59. Each tick disables the button again, and onFinish restores it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            mBtnVerifyCode.setText((millisUntilFinished / 1000) + "秒后重发");
            unEnableAuthCode();
        }

        public void onFinish() {
            enableAuthCode();
        }
    };


    /**
     * Called only from the timer's onFinish. It replaces the countdown text with the resend label.
     */
    final void enableAuthCode() {
        mBtnVerifyCode.setClickable(true);
        mBtnVerifyCode.setEnabled(true);
        mBtnVerifyCode.setText("重新发送");
    }


    private void unEnableAuthCode() {
        mBtnVerifyCode.setClickable(false);
        mBtnVerifyCode.setEnabled(false);
    }

    @Override
    public String getPhone() {
        // Returns the raw text, while getAuthCode trims spaces before sending.
        return mEtxTel.getText().toString();
    }

    @Override
    public String getSms() {
        return mEtxVerifyCode.getText().toString();
    }

    @Override
    public void setPhone(String phone) {
        mEtxTel.setText(phone);
    }

    @Override
    public void setSms(String sms) {
        mEtxVerifyCode.setText(sms);
    }

    @Override
    public SmsViewGroup showCloseView(boolean show) {
        this.showCloseView = show;
        return this;
    }

    @Override
    public IComponentSmsView setPhoneHintText(String hint) {
        this.mTextHint = hint;
        return this;
    }

    @Override
    public IComponentSmsView setOnSmsClickListener(View.OnClickListener onClickListener) {
        this.mOnSmsClickListener = onClickListener;
        return this;
    }

    @Override
    public void setViewVisibility(@IdRes int id, int visibility) {
        // The id is looked up in mActivity's layout. If the view is not there, findViewById
        // returns null and this call fails.
        mActivity.findViewById(id).setVisibility(visibility);
    }

    @Override
    public IComponentSmsView setSmsType(String smsType) {
        this.smsType = smsType;
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon is shown only when the field has focus and its text is non-empty.
        // Untrimmed text is checked here, while the watcher trims.
        if (!mEtxTel.getText().toString().isEmpty()&&hasFocus) {
            mIvClearTel.setVisibility(View.VISIBLE);
        } else {
            mIvClearTel.setVisibility(View.GONE);
        }
    }

    /**
     * Only afterTextChanged acts. It shows the clear icon while the trimmed phone text is
     * non-empty.
     */
    class SmsTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String asxTel = mEtxTel.getText().toString().trim();
            if (TextUtils.isEmpty(asxTel)) {
                mIvClearTel.setVisibility(View.GONE);
            } else {
                mIvClearTel.setVisibility(View.VISIBLE);
            }
        }
    }

    public BaseActivity getBaseActivity(){
        // The cast throws ClassCastException unless the activity passed to the constructor is a
        // BaseActivity.
        return (BaseActivity)mActivity;
    }

}
