/*
 * Binds a password field and its show-password checkbox found in an activity's layout, keeping the
 * checkbox visible only while the field has text. initVariable must run before initListener, since
 * the listeners are attached to the views it looks up. Checking the box switches the field between
 * hidden and shown text. Each edit also strips middle-dot characters from the field in two
 * specific cases.
 */
package com.evdelix.darkhorse_ui.view;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evdelix.core.utils.UiUtil;
import com.evdelix.darkhorse_ui.R;
import com.evdelix.darkhorse_ui.activity.BaseActivity;

/**
 * @Introduction 密码输入框
 */

public class PasswordEditText extends IComponentEditText implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {
    private Activity mActivity;

    private View mLlytPassword;
    private EditText mEtxPwd;
    private CheckBox mChkShowPwd;
    private CustomEditText mEditPsd;

    private View.OnClickListener mOnClearClickListener;

    public PasswordEditText(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void initVariable() {
        mLlytPassword = mActivity.findViewById(R.id.darkhorse_llyt_password);

        mEditPsd = (CustomEditText) mActivity.findViewById(R.id.cus_et_psd);
        // The text field is taken from inside the CustomEditText, so text watching and focus
        // listening act on that inner field.
        mEtxPwd = mEditPsd.getEditText();

        mChkShowPwd = (CheckBox) mActivity.findViewById(R.id.darkhorse_chk_show_pwd);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        mChkShowPwd.setOnCheckedChangeListener(this);
        mEtxPwd.addTextChangedListener(this);
        // afterTextChanged fires only on later edits, so the initial visibility is set here for
        // any text already in the field.
        mChkShowPwd.setVisibility(mEtxPwd.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        mEtxPwd.setOnFocusChangeListener(this);
    }

    @Override
    public EditText getEditText() {
        return mEtxPwd;
    }

    @Override
    public void setViewVisibility(@IdRes int id, int visibility) {
        // Looks the id up in the whole activity, not just this component, and throws if no view
        // has that id.
        mActivity.findViewById(id).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        UiUtil.onClick(mActivity, v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check makes this a no-op if the listener is attached to any other button.
        if (buttonView.getId() == mChkShowPwd.getId()) {
            UiUtil.onClick(mActivity, buttonView);
            UiUtil.setPasswordVisibility(isChecked, mEtxPwd);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            mChkShowPwd.setVisibility(View.VISIBLE);
        } else {
            mChkShowPwd.setVisibility(View.GONE);
        }

        // 判断输入多余的点点的情况下，去掉多余的点点
        String input = mEtxPwd.getText().toString();
        // Matches a field that starts with six middle dots and is longer than six characters, or
        // is exactly five middle dots; every middle dot is then removed. None remain afterwards,
        // so when the setText below re-enters this watcher, the condition no longer matches.
        if (!TextUtils.isEmpty(input) && (input.startsWith("······") && input.length() > 6)
                || input.equals("·····")) {
            input = input.replace("·", "");
            mEtxPwd.setText(input);
            // Puts the cursor at the end of the shortened text, since setText would otherwise
            // reset it.
            mEtxPwd.setSelection(input.length());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    /**
     * Changing the state runs onCheckedChanged, so the field's password visibility follows it.
     */
    public void setChecked(boolean isChecked) {
        mChkShowPwd.setChecked(isChecked);
    }

    public boolean isPsdChecked() {
        return mChkShowPwd.isChecked();
    }

    public CheckBox getChkShowPsd() {
        return mChkShowPwd;
    }

    @Override
    public IComponentEditText setOnClearClickListener(View.OnClickListener onClearClickListener) {
        mOnClearClickListener = onClearClickListener;
        return this;
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) mActivity;
    }
}
