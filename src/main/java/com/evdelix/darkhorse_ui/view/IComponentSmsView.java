/*
 * Abstract phone-number plus SMS-code component: subclasses read and write both fields, set the
 * phone hint, the SMS type and the SMS button listener, and show or hide child views by id.
 */
package com.evdelix.darkhorse_ui.view;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * 手机号 + 短信验证码组件
 */
public abstract class IComponentSmsView extends IComponentView {

    public abstract String getPhone();

    public abstract String getSms();

    public abstract void setPhone(String phone);

    public abstract void setSms(String sms);

    /**
     * The IComponentSmsView return type lets these setters be written as one chained call.
     */
    public abstract IComponentSmsView showCloseView(boolean show);

    public abstract IComponentSmsView setPhoneHintText(String hint);

    public abstract IComponentSmsView setOnSmsClickListener(View.OnClickListener onClickListener);

    public abstract void setViewVisibility(@IdRes int id, int visibility);

    public abstract IComponentSmsView setSmsType(String smsType);
}
