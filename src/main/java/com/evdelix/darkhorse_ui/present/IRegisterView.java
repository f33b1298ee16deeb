/*
 * Adds hideIvClear to the account input contract for the register screen.
 */
package com.evdelix.darkhorse_ui.present;

/**
 * 注册（短信登录）界面
 */
public interface IRegisterView extends IInputView {

    void hideIvClear();
}
