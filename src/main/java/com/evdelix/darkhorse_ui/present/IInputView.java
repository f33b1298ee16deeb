/*
 * Contract a login presenter uses with an account screen: reading and filling credentials, closing
 * or switching screens, getting its activities and showing login success.
 */
package com.evdelix.darkhorse_ui.present;

import android.app.Activity;

/**
 * 帐号密码输入界面
 */
public interface IInputView {

    void setAccount(String account);

    void setPassword(String password);

    String getAccount();

    String getPassword();

    void finishActivity();

    void startActivity(Class<?> cls);

    Activity getActivity();

    Activity getStaticActivity();

    void showLoginSuccessView(String userShowName);
}
