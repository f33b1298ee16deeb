/*
 * Abstract input-box component built on IComponentView's init sequence: subclasses expose their
 * EditText, show or hide child views by id, and accept a clear-button listener.
 */
package com.evdelix.darkhorse_ui.view;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框组件
 */
public abstract class IComponentEditText extends IComponentView {

    public abstract EditText getEditText();

    public abstract void setViewVisibility(@IdRes int id, int visibility);

    public abstract IComponentEditText setOnClearClickListener(View.OnClickListener onClearClickListener);
}
