/*
 * Abstract activity base that obliges each concrete subclass to return account, password, verify
 * code and captcha key strings.
 */
package com.evdelix.darkhorse_ui.activity;

/**
 * 基础文本编辑框的activity类
 *
 */
public abstract class BaseEditTextActivity extends EvdelixBaseActivity {
    public abstract String getAccount();

    public abstract String getPassword();

    public abstract String getVerifyCode();

    public abstract String getCaptchaKey();
}
