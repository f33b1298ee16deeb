/*
 * Base for UI components. onCreate runs the hooks in a fixed order, so initView can rely on
 * initVariable having run, and initListener can rely on both.
 */
package com.evdelix.darkhorse_ui.view;

/**
 * 界面组件基类：onCreate 依次初始化变量、视图和监听
 */
public abstract class IComponentView {

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initListener();

    public void onCreate() {
        initVariable();
        initView();
        initListener();
    }
}
